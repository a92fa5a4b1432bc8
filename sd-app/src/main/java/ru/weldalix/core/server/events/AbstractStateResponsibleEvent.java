/*
 * Defines the persisted fields shared by history events that record a change of state, of
 * responsible, or both, on a parent business object of type T. It is a JPA mapped superclass, so
 * each concrete subclass gets these columns in its own table. Each change is stored as a pair of
 * previous and new values: state code, team and employee. Two flags say which kind of change the
 * event holds, alongside start times and elapsed counters. All fields are filled through plain
 * setters and read back through getters; the UUID prefix comes from the object's own metaclass id.
 */
package ru.weldalix.core.server.events;

import java.util.Date;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import ru.weldalix.core.server.bo.AbstractBO;
import ru.weldalix.core.server.bo.AbstractSystemObject;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.dependencies.DeleteAction;
import ru.weldalix.core.server.dependencies.ResponsibleEmployeeForbidAction;
import ru.weldalix.core.shared.IChild;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.Dependence;
import ru.weldalix.metainfo.server.annotations.Dependencies;
import ru.weldalix.metainfo.server.annotations.Group;
import ru.weldalix.metainfo.server.annotations.Groups;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.annotations.RequireType;

/**
 * Базовое событие истории изменения статуса и ответственного
 */
@MappedSuperclass
@Metaclass(id = "abstractEvt", title = {@LStr("История изменения ответственного и статуса"),
        @LStr(lang = "en", value = "History of state and responsible change")}, withCase = false)
@Groups({
        // The system group lists attribute codes as strings; they are matched to attributes by
        // code, not by the Java compiler, so renaming a field does not update this list.
        @Group(
                code = "system",
                title = {@LStr("Системная группа"), @LStr(lang = "en", value = "System group")},
                attrs = {
                        "senderUuid",
                        "senderTitle",
                        "eventDate",
                        "stateChanged", //признак изменения состояния
                        "stateBeginTime", // Время начала состояния
                        "state", // Предыдущий статус запроса
                        "newState", // Новый статус запроса
                        "stateElapsed", // Время, проведенное в статусе
                        "responsibleChanged", //признак изменения отвественного
                        "responsibleBeginTime", // Время начала отвественности
                        "responsibleTeam", // Предыдущая отвественная команда
                        "responsibleEmployee", // Предыдущий отвественный сотрудник
                        "newResponsibleTeam", // Новая отвественная команда
                        "newResponsibleEmployee", // Новый отвественный сотрудник
                        "responsibleElapsed" // Время нахождения в отвественности
                })
})
public abstract class AbstractStateResponsibleEvent<T extends AbstractBO> extends AbstractSystemObject
        implements
            IChild<T>
{
    // The author is kept as a plain string rather than a mapped relation, so no foreign key ties
    // the event to the sender; it is system-required and not editable.
    @Column(name = "sender_uuid")
    @Attribute(title = {@LStr("UUID автора производимого события"), @LStr(lang = "en", value = "UUID of event author")},
            example = @LStr("employee$672"),
            type = "string", editable = false, required = RequireType.SYSTEM_REQUIRED)
    private String senderUuid;
    
    // The title column allows up to 4000 characters; the length is declared only on this column
    // mapping.
    @Column(name = "sender_title", length = 4000)
    @Attribute(type = "string", editable = false, required = RequireType.SYSTEM_REQUIRED,
            title = {@LStr("Название автора производимого события"), @LStr(lang = "en", value = "Title of event author")},
            example = {@LStr(value = "Вася Пупкин"), @LStr(lang = "en", value = "John Smith")})
    private String senderTitle;

    // There is no @Column here, so the column name follows the default JPA naming for the field.
    @Attribute(title = {@LStr("Время события"), @LStr(lang = "en", value = "Event time")},
            required = RequireType.SYSTEM_REQUIRED, 
            editable = false)
    private Date eventDate;
    
    // A primitive boolean defaults to false, so an event built without calling setStateChanged
    // reads as "state not changed".
    @Attribute(title = {@LStr("Признак изменения статуса"), @LStr(lang = "en", value = "State change flag")},
            required = RequireType.SYSTEM_REQUIRED, editable = false)
    private boolean stateChanged;

    // The getter is marked @CheckForNull even though the attribute is system-required, so callers
    // must still handle null.
    @Attribute(title = {@LStr("Время входа в статус"), @LStr(lang = "en", value = "Time of state entry")},
            required = RequireType.SYSTEM_REQUIRED,
            editable = false)
    private Date stateStartTime;

    // This is the code of the state before the change; it may be null, for example when no earlier
    // state was recorded.
    @Attribute(title = {@LStr("Предыдущий статус запроса"), @LStr(lang = "en", value = "Previous request state")},
            editable = false)
    private String stateCode;

    @Attribute(title = {@LStr("Новый статус запроса"), @LStr(lang = "en", value = "New request state")},
            editable = false)
    private String newStateCode;
    
    // A primitive long defaults to 0 when never set, so 0 is indistinguishable from "not
    // computed".
    @Attribute(title = {@LStr("Время проведенное в статусе"), @LStr(lang = "en", value = "Time in state")},
            editable = false)
    private long stateElapsed;
    
    @Attribute(title = {@LStr("Признак изменения ответственного"),
            @LStr(lang = "en", value = "Responsible change flag")},
            required = RequireType.SYSTEM_REQUIRED, editable = false)
    private boolean responsibleChanged;

    @Attribute(title = {@LStr("Время изменения ответственности"),
            @LStr(lang = "en", value = "Time of responsible change")},
            required = RequireType.SYSTEM_REQUIRED, editable = false)
    private Date responsibleStartTime;

    // Mapped lazily, so reading it outside an open persistence context may fail to load. Deleting
    // the referenced team is bound to DeleteAction through the dependence declaration.
    @ManyToOne(fetch = FetchType.LAZY)
    @Attribute(title = {@LStr("Предыдущая ответственная команда"),
            @LStr(lang = "en", value = "Previous responsible team")}, editable = false)
    @Dependencies({@Dependence(operationId = "delete", action = DeleteAction.class),
            })
    private Team responsibleTeam;
    
    // Deleting the referenced employee is bound to ResponsibleEmployeeForbidAction, which differs
    // from the DeleteAction used for the team fields.
    @Attribute(title = {@LStr("Предыдущий ответственный сотрудник"),
            @LStr(lang = "en", value = "Previous responsible employee")}, editable = false)
    @ManyToOne(fetch = FetchType.LAZY)
    @Dependencies(@Dependence(operationId = "delete", action = ResponsibleEmployeeForbidAction.class))
    private Employee responsibleEmployee;
    
    @Attribute(title = {@LStr("Новая ответственная команда"),
            @LStr(lang = "en", value = "New responsible team")}, editable = false)
    @ManyToOne(fetch = FetchType.LAZY)
    @Dependencies(@Dependence(operationId = "delete", action = DeleteAction.class))
    private Team newResponsibleTeam;
    
    @Attribute(title = {@LStr("Новый ответственный сотрудник"),
            @LStr(lang = "en", value = "New responsible employee")}, editable = false)
    @ManyToOne(fetch = FetchType.LAZY)
   	@Dependencies(@Dependence(operationId="delete", action=ResponsibleEmployeeForbidAction.class))
    private Employee newResponsibleEmployee;
    
    // Like stateElapsed, this defaults to 0 when never set.
    @Attribute(title = {@LStr("Время нахождения в ответственности"),
            @LStr(lang = "en", value = "Time in responsibility")}, editable = false)
    private long responsibleElapsed;
    
    // Not marked @CheckForNull, though nothing in this class prevents the field from being null
    // before setEventDate is called.
    public Date getEventDate()
    {
        return eventDate;
    }

    @CheckForNull
    public Employee getNewResponsibleEmployee()
    {
        return newResponsibleEmployee;
    }
    
    @CheckForNull
    public Team getNewResponsibleTeam()
    {
        return newResponsibleTeam;
    }
    
    @CheckForNull
    public String getNewStateCode()
    {
        return newStateCode;
    }
    
    // Returns the metaclass id rather than a fixed string, so each concrete subclass gets a prefix
    // matching its own metaclass.
    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return getMetaClass().getId();
    }

    public long getResponsibleElapsed()
    {
        return responsibleElapsed;
    }

    // With lazy fetching the returned employee may be an uninitialized proxy until first accessed.
    @CheckForNull
    public Employee getResponsibleEmployee()
    {
        return responsibleEmployee;
    }

    @CheckForNull
    public Date getResponsibleStartTime()
    {
        return responsibleStartTime;
    }

    @CheckForNull
    public Team getResponsibleTeam()
    {
        return responsibleTeam;
    }

    public String getSenderTitle()
    {
        return senderTitle;
    }

    public String getSenderUuid()
    {
        return senderUuid;
    }

    @CheckForNull
    public String getStateCode()
    {
        return stateCode;
    }

    public long getStateElapsed()
    {
        return stateElapsed;
    }

    @CheckForNull
    public Date getStateStartTime()
    {
        return stateStartTime;
    }

    // Only reflects what setResponsibleChanged stored; it is not derived from comparing the
    // previous and new team or employee.
    public boolean isResponsibleChanged()
    {
        return responsibleChanged;
    }

    public boolean isStateChanged()
    {
        return stateChanged;
    }

    // Stores the given Date reference itself, so later mutation of that Date by the caller changes
    // this event's value.
    public void setEventDate(Date evantDate)
    {
        this.eventDate = evantDate;
    }

    // Plain assignment with no check; it does not set responsibleChanged, so callers must set the
    // flag separately to keep it consistent.
    public void setNewResponsibleEmployee(@Nullable Employee newResponsibleEmployee)
    {
        this.newResponsibleEmployee = newResponsibleEmployee;
    }
    
    public void setNewResponsibleTeam(@Nullable Team newResponsibleTeam)
    {
        this.newResponsibleTeam = newResponsibleTeam;
    }
    
    // Does not touch stateChanged; callers set that flag themselves, for example
    // setStateCode("a"), setNewStateCode("b") and setStateChanged(true) together.
    public void setNewStateCode(@Nullable String newState)
    {
        this.newStateCode = newState;
    }

    public void setResponsibleChanged(boolean responsibleChanged)
    {
        this.responsibleChanged = responsibleChanged;
    }

    public void setResponsibleElapsed(long responsibleElapsed)
    {
        this.responsibleElapsed = responsibleElapsed;
    }

    // Accepts null, which clears the previous-employee link.
    public void setResponsibleEmployee(@Nullable Employee responsibleEmployee)
    {
        this.responsibleEmployee = responsibleEmployee;
    }

    // Accepts null; getResponsibleStartTime then returns null, as its @CheckForNull marks.
    public void setResponsibleStartTime(@Nullable Date responsibleBeginDate)
    {
        this.responsibleStartTime = responsibleBeginDate;
    }

    public void setResponsibleTeam(@Nullable Team responsibleTeam)
    {
        this.responsibleTeam = responsibleTeam;
    }

    public void setSenderTitle(String senderTitle)
    {
        this.senderTitle = senderTitle;
    }

    public void setSenderUuid(String senderUuid)
    {
        this.senderUuid = senderUuid;
    }

    public void setStateChanged(boolean stateChanged)
    {
        this.stateChanged = stateChanged;
    }

    // Accepts null, matching the nullable previous-state column.
    public void setStateCode(@Nullable String state)
    {
        this.stateCode = state;
    }

    // No range check, so a negative value is stored as given.
    public void setStateElapsed(long stateElapsed)
    {
        this.stateElapsed = stateElapsed;
    }

    // Accepts null, although the attribute is declared system-required in metadata.
    public void setStateStartTime(@Nullable Date stateBeginDate)
    {
        this.stateStartTime = stateBeginDate;
    }
}
