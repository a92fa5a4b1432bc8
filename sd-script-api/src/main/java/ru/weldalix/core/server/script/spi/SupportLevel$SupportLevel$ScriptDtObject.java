/*
 * Declares the same public final fields, with the same types and nullability annotations, as
 * SupportLevel$ScriptDtObject in this package, again as an abstract IScriptDtObject with no
 * constructor or methods. Neither class extends the other, so a value of one type cannot be
 * assigned to a variable of the other even though their fields match, and a change to one field
 * list is not carried to the other. Each field is set to null at its declaration, which is what
 * lets these final fields compile without a constructor.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Suppresses the inspection about instance fields that look uninitialized, as each field here is
 * assigned only null.
 */
@SuppressWarnings("InstanceVariableMayNotBeInitialized")
public abstract class SupportLevel$SupportLevel$ScriptDtObject implements IScriptDtObject
{
    @Nullable
    public final ScriptDtOSet<Folder$ScriptDtObject> folders = null;
    @NotNull    
    public final String code = null;    
    @Nullable
    public final String deliveryTime = null;
    @NotNull    
    public final IClassFqn metaClass = null;    
    @NotNull    
    public final String title = null;    
    @Nullable
    public final ScriptDate stateStartTime = null;
    @Nullable
    public final Long number = null;    
    @Nullable
    public final Scenario$ScriptDtObject scenario = null;
    @Nullable
    public final AggregateContainerWrapper responsible = null;    
    @NotNull    
    public final String state = null;    
    @Nullable
    public final String UUID = null;
    @NotNull    
    public final DateTimeInterval resolutionTime = null;
    @NotNull    
    public final DateTimeInterval reactionTime = null;
    @Nullable
    public final ScriptDate lastModifiedDate = null;
    @Nullable
    public final Employee$ScriptDtObject author = null;
    @Nullable
    public final ScriptDtOList<Agreement$ScriptDtObject> agreements = null;
    @NotNull    
    public final Servicetime$ScriptDtObject supportHours = null;
    @NotNull    
    public final ScriptDate creationDate = null;
    @Nullable
    public final System_icons$ScriptDtObject system_icon = null;
    @Nullable
    public final Team$ScriptDtObject responsibleTeam = null;
    @Nullable
    public final ScriptDate removalDate = null;
    @Nullable
    public final Boolean removed = null;
    @Nullable
    public final ScriptDtOList<ObjectBase$ScriptDtObject> supportObjects = null;
    @Nullable
    public final ScriptDate responsibleStartTime = null;
    @Nullable
    public final Employee$ScriptDtObject responsibleEmployee = null;
}
