/*
 * Declares the typed attributes of a route object as public final fields set to null, with no
 * methods or constructors. It repeats every field of Bpm$ScriptDtObject without extending it and
 * adds baseKase, initActions, templates, services and serviceCall. A change to a shared field
 * therefore has to be made in each class that repeats it, since nothing links them by inheritance.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

public abstract class Bpm$Route$ScriptDtObject
    implements IScriptDtObject
{
    public final @Nullable String note = null;
    public final @Nullable ScriptDtOSet<Folder$ScriptDtObject> folders = null;
    public final @Nullable ScriptDtOSet<Catalogs$ScriptDtObject> resolutionCode = null;
    public final @NotNull IClassFqn metaClass = null;
    /**
     * A required MetaStorage$ScriptDtObject link; Bpm$Template$ScriptDtObject declares comparable
     * MetaStorage links in kase, sourceAttr and resultAttr.
     */
    public final @NotNull MetaStorage$ScriptDtObject baseKase = null;
    public final @NotNull String title = null;
    public final @Nullable ScriptDate stateStartTime = null;
    public final @Nullable Long number = null;
    public final @Nullable AggregateContainerWrapper responsible = null;
    public final @NotNull String state = null;
    public final @Nullable String UUID = null;
    public final @Nullable ScriptDtOList<Action$ScriptDtObject> initActions = null;
    public final @Nullable ScriptDate lastModifiedDate = null;
    public final @Nullable Employee$ScriptDtObject author = null;
    /**
     * Elements are typed as Bpm$ScriptDtObject, not Bpm$Template$ScriptDtObject, so only the
     * shared attributes are declared on them.
     */
    public final @Nullable ScriptDtOList<Bpm$ScriptDtObject> templates = null;
    public final @Nullable ScriptDtOList<SlmService$ScriptDtObject> services = null;
    public final @NotNull ScriptDate creationDate = null;
    public final @Nullable System_icons$ScriptDtObject system_icon = null;
    public final @Nullable Team$ScriptDtObject responsibleTeam = null;
    public final @Nullable ScriptDate removalDate = null;
    public final @Nullable Boolean removed = null;
    public final @Nullable ScriptDtOList<ServiceCall$ScriptDtObject> serviceCall = null;
    public final @Nullable ScriptDate responsibleStartTime = null;
    public final @Nullable Employee$ScriptDtObject responsibleEmployee = null;

}
