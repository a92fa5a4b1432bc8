/*
 * Abstract script-facing type describing one catalog entry. The entry may link to a parent catalog
 * item and carries folder and removal markers, display data and an ordering position. Every field
 * is final and set to null where it is declared.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PrinterType$ScriptDtObject implements IScriptDtObject
{
    @Nullable
    public final ru.weldalix.core.server.script.spi.CatalogItem$ScriptDtObject parent = null;
    @NotNull
    public final java.lang.String code = null;
    @NotNull
    public final java.lang.Boolean folder = null;
    @Nullable
    public final ScriptDate removalDate = null;
    @Nullable
    public final java.lang.Boolean removed = null;
    @Nullable
    public final java.lang.String color = null;
    @NotNull
    public final ru.weldalix.metainfo.shared.IClassFqn metaClass = null;
    @Nullable
    public final ScriptDtOList<File$ScriptDtObject> icon = null;
    /**
     * Boxed Long, so unboxing a null position into a primitive long throws NullPointerException.
     */
    @Nullable
    public final java.lang.Long position = null;
    @Nullable
    public final java.lang.String UUID = null;
    @NotNull
    public final java.lang.String title = null;
}
