/*
 * Declares the typed attributes a script sees on one kind of object, as public final fields with
 * nullability annotations on an abstract IScriptDtObject that has no constructor or methods. Each
 * field is set to null where it is declared, which meets Java's definite-assignment rule for final
 * fields without a constructor; no subclass constructor can then reassign them. Field types link
 * it to other types in this package, such as System_icons$ScriptDtObject for system_icon.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Silences the inspection about instance fields that look uninitialized, since every field here is
 * assigned only null.
 */
@SuppressWarnings("InstanceVariableMayNotBeInitialized")
public abstract class SupportLevel$ScriptDtObject implements IScriptDtObject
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
    /**
     * number is a nullable Long, so unboxing it into a primitive long throws NullPointerException
     * when it holds null.
     */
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
