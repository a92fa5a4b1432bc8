package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract script-facing catalog entry that carries a type, a description, a default object and
 * several untyped fields. It also has the parent, code, folder, removal and display fields shared
 * by the other catalog types. All fields are final and null where declared.
 */
public abstract class RulesSettings$ScriptDtObject implements IScriptDtObject
{
    @Nullable
    public final ru.weldalix.core.server.script.spi.CatalogItem$ScriptDtObject parent = null;
    @NotNull
    public final java.lang.String code = null;
    /**
     * Typed as Object, like linkedClasses, targetAttrs, sourceAttrs and rowSet, so a script must
     * test the runtime type before casting. A wrong cast throws ClassCastException.
     */
    @Nullable
    public final java.lang.Object linkedClass = null;
    @Nullable
    public final java.lang.String color = null;
    @Nullable
    public final java.lang.Object linkedClasses = null;
    @NotNull
    public final ru.weldalix.metainfo.shared.IClassFqn metaClass = null;
    @Nullable
    public final ScriptDtOList<File$ScriptDtObject> icon = null;
    @Nullable
    public final java.lang.Object targetAttrs = null;
    @Nullable
    public final java.lang.String description = null;
    @Nullable
    public final java.lang.Object sourceAttrs = null;
    @NotNull
    public final java.lang.String title = null;
    @Nullable
    public final java.lang.String type = null;
    @NotNull
    public final java.lang.Boolean folder = null;
    @Nullable
    public final ScriptDate removalDate = null;
    @Nullable
    public final java.lang.Boolean removed = null;
    @Nullable
    public final java.lang.Object rowSet = null;
    /**
     * Held as a String, not as an object reference.
     */
    @Nullable
    public final java.lang.String defaultObject = null;
    @Nullable
    public final java.lang.Long position = null;
    @Nullable
    public final java.lang.String UUID = null;
}
