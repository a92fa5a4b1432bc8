/*
 * Declares the typed attributes of a template object as public final fields set to null, with no
 * methods. Every field of Bpm$ScriptDtObject reappears here, plus template-specific ones such as
 * the MetaStorage links kase, sourceAttr and resultAttr, the action lists initActions and
 * execActions, members and resolutionTime. Unlike Bpm$Route$ScriptDtObject it declares no
 * templates or services lists, and it links back through a required route field.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.metainfo.shared.IClassFqn;

public abstract class Bpm$Template$ScriptDtObject
    implements IScriptDtObject
{
    public final @Nullable String note = null;
    public final @Nullable ScriptDtOSet<Folder$ScriptDtObject> folders = null;
    public final @Nullable ScriptDtOSet<Catalogs$ScriptDtObject> resolutionCode = null;
    public final @NotNull IClassFqn metaClass = null;
    public final @Nullable String description = null;
    public final @NotNull String title = null;
    public final @Nullable ScriptDate stateStartTime = null;
    public final @Nullable MetaStorage$ScriptDtObject resultAttr = null;
    public final @Nullable Long number = null;
    public final @NotNull MetaStorage$ScriptDtObject sourceAttr = null;
    public final @Nullable AggregateContainerWrapper responsible = null;
    public final @Nullable ScriptDtOSet<Employee$ScriptDtObject> members = null;
    /**
     * Sits beside initActions, which has the same element type; the route class declares only
     * initActions.
     */
    public final @Nullable ScriptDtOList<Action$ScriptDtObject> execActions = null;
    public final @NotNull MetaStorage$ScriptDtObject kase = null;
    public final @NotNull String state = null;
    public final @Nullable String UUID = null;
    /**
     * The only field in these classes typed with DateTimeInterval; every other time attribute uses
     * ScriptDate.
     */
    public final @Nullable DateTimeInterval resolutionTime = null;
    public final @Nullable String subj = null;
    public final @Nullable ScriptDtOList<Action$ScriptDtObject> initActions = null;
    public final @Nullable ScriptDate lastModifiedDate = null;
    public final @Nullable Employee$ScriptDtObject author = null;
    public final @NotNull ScriptDate creationDate = null;
    public final @Nullable System_icons$ScriptDtObject system_icon = null;
    public final @Nullable Team$ScriptDtObject responsibleTeam = null;
    /**
     * Required and typed as Bpm$ScriptDtObject rather than Bpm$Route$ScriptDtObject, so route-only
     * attributes such as baseKase are not declared on it.
     */
    public final @NotNull Bpm$ScriptDtObject route = null;
    public final @Nullable ScriptDate removalDate = null;
    public final @Nullable Boolean removed = null;
    public final @Nullable ScriptDate responsibleStartTime = null;
    public final @Nullable Employee$ScriptDtObject responsibleEmployee = null;

}
