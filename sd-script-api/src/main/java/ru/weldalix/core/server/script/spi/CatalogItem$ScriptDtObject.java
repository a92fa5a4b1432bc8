/*
 * Declares, as public final fields set to null with no methods, the attributes of a catalog item;
 * three other classes here repeat this same field set field for field.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

public abstract class CatalogItem$ScriptDtObject
    implements IScriptDtObject
{
    /**
     * Typed as this same class, so items can refer to a parent item and form a chain; null is
     * allowed.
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
