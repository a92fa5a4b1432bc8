/*
 * Declares, as public final fields with no methods or constructors, the typed attributes of an
 * IScriptDtObject kind. Every field is set to null at its declaration, so the class fixes names,
 * types and nullability rather than holding values.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

public abstract class BlackListSubject$ScriptDtObject
    implements IScriptDtObject
{
    /**
     * The parent is typed as CatalogItem$ScriptDtObject rather than as this class and may be null;
     * the whole field set matches that class name for name.
     */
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

}
