/*
 * Abstract script-facing type for a catalog entry that carries a level beside the usual parent
 * link, code, title, folder and removal markers, and display data. Every field is final and
 * initialized to null at its declaration.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Priority$ScriptDtObject implements IScriptDtObject
{
    @Nullable
    public final ru.weldalix.core.server.script.spi.CatalogItem$ScriptDtObject parent = null;
    @NotNull
    public final java.lang.String code = null;
    @Nullable
    public final java.lang.String color = null;
    @NotNull
    public final java.lang.Long level = null;
    @NotNull
    public final ru.weldalix.metainfo.shared.IClassFqn metaClass = null;
    @Nullable
    public final ScriptDtOList<File$ScriptDtObject> icon = null;
    @NotNull
    public final java.lang.String title = null;
    @NotNull
    public final java.lang.Boolean folder = null;
    @Nullable
    public final ScriptDate removalDate = null;
    @Nullable
    public final java.lang.Boolean removed = null;
    @Nullable
    public final java.lang.Long position = null;
    @Nullable
    public final java.lang.String UUID = null;
}
