/*
 * An abstract IScriptDtObject class of public final, null-initialised fields that match
 * Opstates$ScriptDtObject in name, type, annotation and order.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

public abstract class OperationState$ScriptDtObject
	implements IScriptDtObject
{
	public final @Nullable CatalogItem$ScriptDtObject parent = null;

	public final @NotNull String code = null;

	public final @NotNull Boolean folder = null;

	public final @Nullable ScriptDate removalDate = null;

	public final @Nullable Boolean removed = null;

	public final @Nullable String color = null;

	public final @NotNull IClassFqn metaClass = null;

	public final @Nullable ScriptDtOList<File$ScriptDtObject> icon = null;

	public final @Nullable Long position = null;

	public final @Nullable String UUID = null;

	public final @NotNull String title = null;

} // end of class OperationState$ScriptDtObject
