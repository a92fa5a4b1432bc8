/*
 * Declares, as public final fields set to null with no methods, the attributes of this catalog
 * kind, repeating the CatalogItem$ScriptDtObject field set without extending it.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

public abstract class CatalogWfolder$ScriptDtObject
    implements IScriptDtObject
{
    public final @Nullable CatalogItem$ScriptDtObject parent = null;
    public final @NotNull String code = null;
    /**
     * A required Boolean beside the nullable parent, matching the same pair in
     * CatalogItem$ScriptDtObject.
     */
    public final @NotNull Boolean folder = null;
    public final @Nullable ScriptDate removalDate = null;
    public final @Nullable Boolean removed = null;
    public final @Nullable String color = null;
    public final @NotNull IClassFqn metaClass = null;
    public final @Nullable ScriptDtOList<File$ScriptDtObject> icon = null;
    public final @Nullable Long position = null;
    public final @Nullable String UUID = null;
    public final @NotNull String title = null;

}
