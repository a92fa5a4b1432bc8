/*
 * Declares, as public final fields set to null with no methods, the attributes of this
 * catalog-like object; the field set matches CatalogItem$ScriptDtObject exactly but is repeated
 * instead of inherited.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

public abstract class CalcScopeType$ScriptDtObject
    implements IScriptDtObject
{
    /**
     * Parent is typed as the general catalog item and may be null.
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
