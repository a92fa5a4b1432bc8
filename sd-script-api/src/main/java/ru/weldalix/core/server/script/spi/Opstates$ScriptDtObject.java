/*
 * An abstract IScriptDtObject class of public final fields initialised to null; its fields mirror
 * OperationState$ScriptDtObject, and both ObjectBase classes refer to it through objState.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

public abstract class Opstates$ScriptDtObject
	implements IScriptDtObject
{
	public final @Nullable CatalogItem$ScriptDtObject parent = null;

	public final @NotNull String code = null;

	public final @NotNull Boolean folder = null;

	public final @Nullable ScriptDate removalDate = null;

	public final @Nullable Boolean removed = null;

	public final @Nullable String color = null;

	public final @NotNull IClassFqn metaClass = null;

	/**
	 * Here icon is a ScriptDtOList of File$ScriptDtObject, not the single Icons$ScriptDtObject
	 * that the ObjectBase classes use.
	 */
	public final @Nullable ScriptDtOList<File$ScriptDtObject> icon = null;

	public final @Nullable Long position = null;

	public final @Nullable String UUID = null;

	public final @NotNull String title = null;

} // end of class Opstates$ScriptDtObject
