/*
 * Writes audit records for admin changes to business-process settings: security groups and roles,
 * workflow profiles, timer definitions, event actions with their conditions, and service-call
 * parameters. Add and delete methods pass a category, an action code and identifying titles or
 * codes to the inherited createAndSave. Edit methods first build a MapProperties snapshot of the
 * current state with the matching get...Info method. They then diff it against a snapshot the
 * caller took before the edit, using the inherited getChanges, and pass the resulting text as the
 * last argument. Event actions choose their category from the event type, and getActionTypeCode
 * turns each category into an action-type code.
 */
package ru.weldalix.admin.server.log.impl;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.hibernate.ObjectNotFoundException;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.ProcessSettingsLogService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.bo.GroupMembersDao;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.settings.SCParameters;
import ru.weldalix.core.shared.timer.definition.ScriptTimerCondition;
import ru.weldalix.core.shared.timer.definition.StatusTimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.server.spi.store.WfProfile;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.eventaction.Action;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfo.shared.eventaction.NotificationEventAction;
import ru.weldalix.metainfo.shared.eventaction.ScriptActionCondition;
import ru.weldalix.metainfo.shared.eventaction.ScriptEventAction;

/**
 * Класс логирования бизнес-процессов
 */
@Component
public class ProcessSettingsLogServiceImpl extends AdminLogServiceBase implements ProcessSettingsLogService
{
    /**
     * Used only for the FINE message written when a notification recipient can no longer be read;
     * at the usual INFO threshold of java.util.logging that message is not printed.
     */
    private static final Logger LOG = Logger.getLogger("ProcessSettingsLogServiceImpl");
    /**
     * Returned by getActionTypeCode for every category except escalation settings.
     */
    private static final String BUSINESS_PROCESS_ACTION_TYPE_CODE = "businessProcessLog.actionType";
    private static final String ESCALATION_ACTION_TYPE_CODE = "escalationLog.actionType";

    /**
     * Turns title codes of action types and service-call setting values into readable text for
     * records and snapshots.
     */
    @Inject
    private MessageFacade messages;
    /**
     * Supplies a group's OU, team and employee lists by group code for getGroupInfo.
     */
    @Inject
    private GroupMembersDao grpMembersDao;

    public ProcessSettingsLogServiceImpl()
    {
        // Each category registered here is one this service logs with an action type;
        // getActionTypeCode maps every one of them, and any category not listed as escalation
        // falls back to the business-process code.
        categoriesWithActions.add("secGroupAndRoles");
        categoriesWithActions.add("wfProfileSettings");
        categoriesWithActions.add("timerDefinitionSettings");
        categoriesWithActions.add("eventActionSettings");
        // Escalation event actions are logged here instead of under eventActionSettings;
        // getEventActionCategory makes that choice.
        categoriesWithActions.add("escalationActionSettings");
    }

    /**
     * The record carries the localized action title and the resolved action-type title; the event
     * and its action must be non-null because both chains are dereferenced.
     */
    @Override
    public void eventActionAdd(EventAction eventAction)
    {
        // Escalation event actions are logged under their own category, so add, edit and delete
        // must all route through getEventActionCategory to keep one action's records together.
        createAndSave(getEventActionCategory(eventAction.getEvent().getEventType().name()),
            "eventActionAdd",
            metainfoUtils.getLocalizedValue(eventAction.getTitle()),
            messages.getMessage(eventAction.getAction().getActionType().getTitleCode()));
    }

    @Override
    public void eventActionConditionAdd(EventAction eventAction, ActionCondition condition)
    {
        // Conditions are always logged under eventActionSettings, even when the owning action is
        // an escalation, because no event-type routing is applied here.
        createAndSave("eventActionSettings",
            "eventActionConditionAdd",
            metainfoUtils.getLocalizedValue(eventAction.getTitle()),
            condition.getTitle());
    }

    @Override
    public void eventActionConditionDelete(EventAction eventAction, ActionCondition condition)
    {
        // The condition title is logged as stored, while the owning action's title goes through
        // getLocalizedValue.
        createAndSave("eventActionSettings",
            "eventActionConditionDelete",
            metainfoUtils.getLocalizedValue(eventAction.getTitle()),
            condition.getTitle());
    }

    @Override
    public void eventActionConditionEdit(EventAction eventAction,
            ActionCondition condition,
            MapProperties oldProperties)
    {
        // The new snapshot must be built by the same method that produced oldProperties, or every
        // key would show up as changed.
        MapProperties newProperties = getEventActionConditionInfo(condition);

        // The change text becomes the fifth createAndSave argument, after the action and condition
        // titles.
        String changes = getChanges(oldProperties, newProperties);

        createAndSave("eventActionSettings",
            "eventActionConditionEdit",
            metainfoUtils.getLocalizedValue(eventAction.getTitle()),
            condition.getTitle(),
            changes);
    }

    /**
     * Mirrors eventActionAdd with the delete code, so a deleted action's record lands in the same
     * category as its add record.
     */
    @Override
    public void eventActionDelete(EventAction eventAction)
    {
        createAndSave(getEventActionCategory(eventAction.getEvent().getEventType().name()),
            "eventActionDelete",
            metainfoUtils.getLocalizedValue(eventAction.getTitle()),
            messages.getMessage(eventAction.getAction().getActionType().getTitleCode()));
    }

    @Override
    public void eventActionEdit(EventAction eventAction, MapProperties oldProperties)
    {
        // Compared against a snapshot taken before the edit with getEventActionInfo; the key names
        // of both maps must match for getChanges to find real differences.
        MapProperties newProperties = getEventActionInfo(eventAction);

        String changes = getChanges(oldProperties, newProperties);

        createAndSave(getEventActionCategory(eventAction.getEvent().getEventType().name()),
            "eventActionEdit",
            metainfoUtils.getLocalizedValue(eventAction.getTitle()),
            messages.getMessage(eventAction.getAction().getActionType().getTitleCode()),
            changes);
    }

    /**
     * Produces the snapshot used on both sides of a condition edit: the title always, plus the
     * script only for a ScriptActionCondition, so any other condition type gives a one-key map.
     */
    @Override
    public MapProperties getEventActionConditionInfo(ActionCondition condition)
    {
        MapProperties properties = new MapProperties();
        properties.put("eventActionCondition.title", condition.getTitle());
        if (condition instanceof ScriptActionCondition)
        {
            ScriptActionCondition sCondition = (ScriptActionCondition)condition;
            properties.put("eventActionCondition.script", sCondition.getScript());
        }
        return properties;
    }

    /**
     * Enum-valued fields are stored by name() rather than by title, so a change entry shows codes
     * such as the event type's constant name.
     */
    @Override
    public MapProperties getEventActionInfo(EventAction eventAction)
    {
        MapProperties properties = new MapProperties();
        properties.put("eventAction.title",
            metainfoUtils.getLocalizedValue(eventAction.getTitle()));
        // Linked classes are stored as returned, so their comparison in getChanges depends on that
        // object's own equality.
        properties.put("eventAction.objects", eventAction.getLinkedClasses());
        properties.put("eventAction.eventType",
            eventAction.getEvent().getEventType().name());
        properties.put("eventAction.actionType",
            eventAction.getAction().getActionType().name());
        properties.put("eventAction.isOn", eventAction.isOn());

        // The action is read once and tested against both notification and script subtypes below.
        Action action = eventAction.getAction();
        if (action instanceof NotificationEventAction)
        {
            NotificationEventAction nAction = (NotificationEventAction)action;
            // Сотрудники могли быть удалены, поэтому отсутствующие пропускаются
            List<String> employees = Lists.newArrayList();
            // A deleted employee throws ObjectNotFoundException only when its title is read, so
            // each read is guarded separately and the rest of the list is still logged.
            for (IUUIDIdentifiable emp : daoHelper.list(nAction.getEmployees()))
            {
                try
                {
                    // Each listed object must implement ITitled; only ObjectNotFoundException is
                    // caught here.
                    employees.add(((ITitled)emp).getTitle());
                }
                catch (ObjectNotFoundException e)
                {
                    // The missing employee is left out of the joined list, and the message names
                    // only the event action code.
                    LOG.log(Level.FINE,
                        String.format("employee was deleted from event action %s", eventAction.getCode()));
                }
            }
            // Titles are joined without spaces, e.g. two employees give "Ann,Bob"; an empty list
            // gives an empty string rather than no entry.
            properties.put("eventAction.who", Joiner.on(',').join(employees));
            // Subject, message body, HTML flag and notification script are recorded so that edits
            // to any of them show up in the diff.
            properties.put("eventAction.subject", nAction.getSubject());
            properties.put("eventAction.message", nAction.getMessage());
            properties.put("eventAction.isHtml", nAction.isHtml());
            properties.put("eventAction.notificationScript", nAction.getScript());
        }

        // Not an else branch: an action matching neither type gets no script key, which keeps both
        // snapshots of an unchanged action equal.
        if (action instanceof ScriptEventAction)
        {
            ScriptEventAction sAction = (ScriptEventAction)action;
            // The key differs from eventAction.notificationScript, so the two kinds of script
            // never share a snapshot entry.
            properties.put("eventAction.actionScript", sAction.getScript());
        }
        // Stored as a flag rather than the enum, so any transaction type other than CURRENT_TX
        // reads as asynchronous.
        boolean isSync = eventAction.getTxType() == EventAction.TxType.CURRENT_TX;
        // For example, TxType CURRENT_TX stores true and any other value stores false.
        properties.put("eventAction.isSync", isSync);
        return properties;
    }

    /**
     * The same group code is passed to all three DAO lookups, and the lists are read at call time,
     * so an old snapshot must be taken before membership changes.
     */
    @Override
    public MapProperties getGroupInfo(Group group)
    {
        MapProperties properties = new MapProperties();
        properties.put("securityGroup.title", group.getTitle());
        String groupCode = group.getCode();
        properties.put("securityGroup.ous", grpMembersDao.getGroupOUs(groupCode));
        properties.put("securityGroup.teams", grpMembersDao.getGroupTeams(groupCode));
        properties.put("securityGroup.employees", grpMembersDao.getGroupEmployees(groupCode));
        return properties;
    }

    @Override
    public MapProperties getRoleInfo(Role role)
    {
        // Missing scripts default to an empty string, so a role that never had a script compares
        // equal to one with a blank script.
        String accessScript = role.getProperties().getProperty("script", "");
        // For example, a role whose properties lack ownersScript stores "" under
        // securityRole.ownersScript.
        String ownersScript = role.getProperties().getProperty("ownersScript", "");

        MapProperties properties = new MapProperties();
        properties.put("securityRole.title", role.getTitle());
        // The flags are stored apart from the scripts, so switching scripted access on or off is
        // logged even when the script text is unchanged.
        properties.put("securityRole.hasScriptedAccess", role.hasScriptedAccess());
        properties.put("securityRole.accessScript", accessScript);
        properties.put("securityRole.hasScriptedOwners", role.hasScriptedOwners());
        properties.put("securityRole.ownersScript", ownersScript);
        return properties;
    }

    /**
     * Three settings are stored as resolved message text from their title codes, so the diff shows
     * readable titles; deprecation warnings inside this method are suppressed.
     */
    @Override
    @SuppressWarnings("deprecation")
    public MapProperties getScParametersInfo(SCParameters parameters)
    {
        MapProperties properties = new MapProperties();
        properties.put("scParameters.orderSetting",
            messages.getMessage(parameters.getOrderScSetting().getTitleCode()));
        properties.put("scParameters.agsSetting",
            messages.getMessage(parameters.getAgreementServiceSetting().getTitleCode()));
        properties.put("scParameters.agsEditPrs",
            messages.getMessage(parameters.getAgreementServiceEditPrs().getTitleCode()));
        // Each filter flag sits next to its filtration script, so turning filtering off and
        // editing the script produce separate change entries.
        properties.put("scParameters.isFilterAgreements",
            parameters.isFilterAgreements());
        properties.put("scParameters.agreementsFiltrationScript",
            parameters.getAgreementsFiltrationScript());
        properties.put("scParameters.isFilterServices",
            parameters.isFilterServices());
        properties.put("scParameters.servicesFiltrationScript",
            parameters.getServicesFiltrationScript());
        return properties;
    }

    /**
     * Titles and descriptions are localized before storing; the time-zone and service-time
     * attributes are stored as returned.
     */
    @Override
    public MapProperties getTimerInfo(TimerDefinition timer)
    {
        MapProperties properties = new MapProperties();
        properties.put("timerProperties.title",
            metainfoUtils.getLocalizedValue(timer.getTitle()));
        properties.put("timerProperties.description",
            metainfoUtils.getLocalizedValue(timer.getDescription()));
        properties.put("timerProperties.timeZone",
            timer.getTimeZoneAttribute());
        properties.put("timerProperties.serviceTime",
            timer.getServiceTimeAttribute());
        // The removed flag is part of the snapshot, so marking a timer removed appears as a change
        // in timerEdit.
        properties.put("timerProperties.removed",
            timer.isRemoved());

        TimerCondition condition = timer.getTimerCondition();
        // Only one of the two condition kinds contributes keys; other condition types log just the
        // common timer fields.
        if (condition instanceof ScriptTimerCondition)
        {
            ScriptTimerCondition scriptCondition = (ScriptTimerCondition)condition;
            properties.put("timerProperties.pauseCondition",
                scriptCondition.getPauseCondition());
            properties.put("timerProperties.resumeCondition",
                scriptCondition.getResumeCondition());
            properties.put("timerProperties.stopCondition",
                scriptCondition.getStopCondition());
            properties.put("timerProperties.startCondition",
                scriptCondition.getStartCondition());
        }

        // This is a separate check rather than an else, so a condition that is neither script nor
        // status contributes no condition keys.
        if (condition instanceof StatusTimerCondition)
        {
            StatusTimerCondition statusCondition = (StatusTimerCondition)condition;
            properties.put("timerProperties.statusSelected",
                statusCondition.getSelected());
            properties.put("timerProperties.statusStopStates",
                statusCondition.getStopStates());
        }

        return properties;
    }

    /**
     * Both snapshots must come from getScParametersInfo so that they share keys and resolved
     * titles.
     */
    @Override
    public void scParametersEdit(SCParameters parameters, MapProperties oldProperties)
    {
        MapProperties newProperties = getScParametersInfo(parameters);

        String changes = getChanges(oldProperties, newProperties);

        // Service-call parameters have no owning object, so only the category and the change list
        // are logged.
        createAndSave("scParametersEdit", changes);
    }

    @Override
    public void securityGroupAdd(Group group)
    {
        // A group record identifies the group only by its title.
        createAndSave("secGroupAndRoles",
            "groupAdd",
            group.getTitle());
    }

    @Override
    public void securityGroupDelete(Group group)
    {
        createAndSave("secGroupAndRoles",
            "groupDelete",
            group.getTitle());
    }

    @Override
    public void securityGroupEdit(Group group,
            MapProperties oldProperties,
            MapProperties newGroupMembersProperties)
    {
        // Only the title comes from the group itself; member lists come from the caller, so the
        // caller must use the same keys as getGroupInfo.
        MapProperties newProperties = new MapProperties();
        newProperties.put("securityGroup.title", group.getTitle());
        newProperties.putAll(newGroupMembersProperties);

        String changes = getChanges(oldProperties, newProperties);

        createAndSave("secGroupAndRoles",
            "groupEdit",
            group.getTitle(),
            changes);
    }

    @Override
    public void securityRoleAdd(Role role)
    {
        // Role records carry the code beside the title, so roles with equal titles stay
        // distinguishable.
        createAndSave("secGroupAndRoles",
            "roleAdd",
            role.getTitle(),
            role.getCode());
    }

    @Override
    public void securityRoleDelete(Role role)
    {
        createAndSave("secGroupAndRoles",
            "roleDelete",
            role.getTitle(),
            role.getCode());
    }

    @Override
    public void securityRoleEdit(Role role, MapProperties oldProperties)
    {
        // Both the new and old snapshots must come from getRoleInfo so that the script defaults
        // line up.
        MapProperties newProperties = getRoleInfo(role);

        String changes = getChanges(oldProperties, newProperties);

        createAndSave("secGroupAndRoles",
            "roleEdit",
            role.getTitle(),
            role.getCode(),
            changes);
    }

    @Override
    public void timerDefinitionAdd(TimerDefinition timer)
    {
        // Timer records use the localized title plus the timer code.
        createAndSave("timerDefinitionSettings",
            "timerAdd",
            metainfoUtils.getLocalizedValue(timer.getTitle()),
            timer.getCode());
    }

    @Override
    public void timerDefinitionDelete(TimerDefinition timer)
    {
        createAndSave("timerDefinitionSettings",
            "timerDelete",
            metainfoUtils.getLocalizedValue(timer.getTitle()),
            timer.getCode());
    }

    @Override
    public void timerDefinitionEdit(TimerDefinition timer, MapProperties oldProperties)
    {
        // The old snapshot must come from getTimerInfo for the same timer, taken before the edit.
        MapProperties newProperties = getTimerInfo(timer);

        String changes = getChanges(oldProperties, newProperties);

        createAndSave("timerDefinitionSettings",
            "timerEdit",
            metainfoUtils.getLocalizedValue(timer.getTitle()),
            timer.getCode(),
            changes);
    }

    @Override
    public void wfProfileAdd(WfProfile wfProfile)
    {
        // Workflow-profile records carry only the localized title.
        createAndSave("wfProfileSettings",
            "wfProfileAdd",
            metainfoUtils.getLocalizedValue(wfProfile.getTitle()));
    }

    @Override
    public void wfProfileDelete(WfProfile wfProfile)
    {
        createAndSave("wfProfileSettings",
            "wfProfileDelete",
            metainfoUtils.getLocalizedValue(wfProfile.getTitle()));
    }

    @Override
    public void wfProfileEdit(WfProfile wfProfile)
    {
        // No change list is built for profile edits; the record holds only the category, the edit
        // code and the title.
        createAndSave("wfProfileSettings",
            "wfProfileEdit",
            metainfoUtils.getLocalizedValue(wfProfile.getTitle()));
    }

    /**
     * Switching on a String uses equals on the argument, so category must be non-null.
     */
    @Override
    protected String getActionTypeCode(String category)
    {
        // Only escalation settings use the escalation action type; every other category, including
        // unknown ones, gets the business-process code.
        switch (category)
        {
            case "escalationActionSettings":
                return ESCALATION_ACTION_TYPE_CODE;
            default:
                return BUSINESS_PROCESS_ACTION_TYPE_CODE;
        }
    }

    /**
     * For example, "escalation", the name() of EventType.escalation, returns
     * escalationActionSettings, and any other name returns eventActionSettings; a null eventType
     * throws from equals.
     */
    private String getEventActionCategory(String eventType)
    {
        // Compares by enum name, so eventType must be the exact name() string, never a title.
        return eventType.equals(EventType.escalation.name())
                ? "escalationActionSettings"
                    : "eventActionSettings";
    }
}
