/*
 * Declares, as public final fields set to null and with no methods, the attributes that
 * Bpm$Route$ScriptDtObject and Bpm$Template$ScriptDtObject both repeat in full rather than
 * inherit. This type is the declared type of Route.templates elements and of Template.route, so
 * code reading those links sees only these fields.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

public abstract class Bpm$ScriptDtObject
    implements IScriptDtObject
{
    public final @Nullable String note = null;
    public final @Nullable ScriptDtOSet<Folder$ScriptDtObject> folders = null;
    public final @Nullable ScriptDtOSet<Catalogs$ScriptDtObject> resolutionCode = null;
    public final @Nullable ScriptDate lastModifiedDate = null;
    public final @Nullable Employee$ScriptDtObject author = null;
    /**
     * Required, like creationDate, title and state; every other attribute here is declared
     * nullable.
     */
    public final @NotNull IClassFqn metaClass = null;
    public final @NotNull ScriptDate creationDate = null;
    public final @NotNull String title = null;
    public final @Nullable ScriptDate stateStartTime = null;
    public final @Nullable Long number = null;
    public final @Nullable System_icons$ScriptDtObject system_icon = null;
    public final @Nullable Team$ScriptDtObject responsibleTeam = null;
    public final @Nullable ScriptDate removalDate = null;
    public final @Nullable Boolean removed = null;
    /**
     * Declared alongside the separate responsibleEmployee and responsibleTeam fields and
     * responsibleStartTime, all four nullable.
     */
    public final @Nullable AggregateContainerWrapper responsible = null;
    public final @NotNull String state = null;
    public final @Nullable String UUID = null;
    public final @Nullable ScriptDate responsibleStartTime = null;
    public final @Nullable Employee$ScriptDtObject responsibleEmployee = null;

}
