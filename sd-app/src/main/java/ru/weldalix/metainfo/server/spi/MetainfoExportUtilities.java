/*
 * Each public static method walks one kind of metainfo element and sets its script-info fields to
 * null in place on the objects passed in, returning nothing. Only subtypes that carry script info
 * are changed, picked out by instanceof checks, and every other element is left as it is. The two
 * event-action methods share one private helper, so containers and bare actions are cleaned by the
 * same rules. The class holds no state, so the methods can be called in any order. The methods
 * that take a single @Nullable argument skip null.
 */
package ru.weldalix.metainfo.server.spi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.settings.SCParameters;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.core.shared.timer.definition.ScriptTimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerCondition;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.metainfo.server.spi.store.Attribute;
import ru.weldalix.metainfo.server.spi.store.AttributeOverride;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.State;
import ru.weldalix.metainfo.server.spi.store.UserAttribute;
import ru.weldalix.metainfo.server.spi.store.WfAction;
import ru.weldalix.metainfo.server.spi.store.WfCondition;
import ru.weldalix.metainfo.server.spi.store.Workflow;
import ru.weldalix.metainfo.server.spi.store.sec.AccessMatrix;
import ru.weldalix.metainfo.server.spi.store.sec.AccessMatrixElement;
import ru.weldalix.metainfo.server.spi.store.sec.Role;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;
import ru.weldalix.metainfo.shared.eventaction.Action;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;
import ru.weldalix.metainfo.shared.eventaction.NotificationEventAction;
import ru.weldalix.metainfo.shared.eventaction.ScriptActionCondition;
import ru.weldalix.metainfo.shared.eventaction.ScriptEventAction;
import ru.weldalix.metainfo.shared.scheduler.ExecuteScriptTask;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.monitoring.shared.AlertProcessorRule;
import ru.weldalix.reports.shared.ReportTemplate;
import ru.weldalix.reports.shared.ReportTemplatesContainer;

/**
 * Набор методов для очистки метаинфо экспорта от сведений о скриптах.<br>
 * Методы удаляют {@code scriptInfo}, {@code computableOnFormScriptInfo},
 * {@code scriptForDefaultInfo}, {@code scriptForFiltrationInfo} и аналогичные сведения из элементов метаинфо,
 * включая атрибуты, переопределения атрибутов и воркфлоу метаклассов.
 */
public class MetainfoExportUtilities
{
    /**
     * A null rule is accepted and nothing happens; otherwise only the rule's own script info is
     * cleared.
     */
    public static void removeAlertProcessorRuleInfo(@Nullable AlertProcessorRule alertProcessorRule)
    {
        if (alertProcessorRule != null)
        {
            alertProcessorRule.setScriptInfo(null);
        }
    }

    /**
     * Unwraps each container to its event action and hands it to removeEventActionInfo, so the
     * result matches removeEventActionsInfo for the same actions.
     */
    public static void removeEventActionsContainerInfo(Collection<EventActionContainer> eventActions)
    {
        for (EventActionContainer eventActionContainer : eventActions)
        {
            EventAction eventAction = eventActionContainer.getEventAction();
            removeEventActionInfo(eventAction);
        }
    }

    /**
     * Bare event actions get the same cleanup as those wrapped in containers.
     */
    public static void removeEventActionsInfo(Collection<EventAction> actions)
    {
        for (EventAction eventAction : actions)
        {
            removeEventActionInfo(eventAction);
        }
    }

    /**
     * Every rule is cleared without a type check, because each rule carries a script-info field.
     */
    public static void removeMailProcessorRulesInfo(Collection<MailProcessorRule> mailProcessorRules)
    {
        for (MailProcessorRule mailProcessorRule : mailProcessorRules)
        {
            mailProcessorRule.setScriptInfo(null);
        }
    }

    /**
     * Three groups are cleared for each metaclass: user attributes, attribute overrides, and the
     * actions and conditions of workflow states.
     */
    public static void removeMetaClassesInfo(Collection<MetaClass> classes)
    {
        for (MetaClass metaClass : classes)
        {
            List<Attribute> attrs = metaClass.getAttribute();

            for (Attribute attr : attrs)
            {
                // Only UserAttribute instances have these four script fields cleared; other
                // Attribute types pass through unchanged.
                if (attr instanceof UserAttribute)
                {
                    UserAttribute userAttr = (UserAttribute)attr;
                    userAttr.setComputableOnFormScriptInfo(null);
                    userAttr.setScriptForDefaultInfo(null);
                    userAttr.setScriptForFiltrationInfo(null);
                    userAttr.setScriptInfo(null);
                }
            }

            // The same four fields cleared on user attributes are cleared here, on every override
            // and with no subtype check.
            List<AttributeOverride> overrides = metaClass.getAttributeOverride();

            for (AttributeOverride override : overrides)
            {
                override.setComputableOnFormScriptInfo(null);
                override.setScriptForDefaultInfo(null);
                override.setScriptForFiltrationInfo(null);
                override.setScriptInfo(null);
            }

            // A metaclass may have no workflow; then only its attributes and overrides are
            // cleared.
            Workflow wf = metaClass.getWorkflow();
            if (wf != null)
            {
                // A state holds four lists: pre-actions, post-actions, pre-conditions and
                // post-conditions. All four are cleared, and their order does not matter because
                // each setter touches only its own element.
                List<State> states = wf.getState();
                for (State state : states)
                {
                    List<WfAction> postactions = state.getPostAction();
                    for (WfAction wfAction : postactions)
                    {
                        wfAction.setScriptInfo(null);
                    }
                    List<WfAction> preactions = state.getPreAction();
                    for (WfAction wfAction : preactions)
                    {
                        wfAction.setScriptInfo(null);
                    }
                    List<WfCondition> postconditions = state.getPostCondition();
                    for (WfCondition wfCondition : postconditions)
                    {
                        wfCondition.setScriptInfo(null);
                    }
                    List<WfCondition> preconditions = state.getPreCondition();
                    for (WfCondition wfCondition : preconditions)
                    {
                        wfCondition.setScriptInfo(null);
                    }
                }
            }
        }
    }

    /**
     * A null container is skipped; otherwise the script info of each template in it is cleared.
     */
    public static void removeReportTemplatesInfo(@Nullable ReportTemplatesContainer reportTemplatesContainer)
    {
        if (reportTemplatesContainer != null)
        {
            ArrayList<ReportTemplate> templates = reportTemplatesContainer.getTemplates();
            for (ReportTemplate template : templates)
            {
                template.setScriptInfo(null);
            }
        }
    }

    /**
     * Only ExecuteScriptTask carries script info here; tasks of any other type are left as they
     * are.
     */
    public static void removeSchedulerTasksInfo(Collection<SchedulerTask> schedulerTasks)
    {
        for (SchedulerTask schedulerTask : schedulerTasks)
        {
            if (schedulerTask instanceof ExecuteScriptTask)
            {
                ExecuteScriptTask scriptTask = (ExecuteScriptTask)schedulerTask;
                scriptTask.setScriptInfo(null);
            }
        }
    }

    /**
     * Clears the two filtration script infos, for agreements and for services, held on the
     * settings' SC parameters.
     */
    public static void removeScParametersInfo(Settings setting)
    {
        SCParameters params = setting.getScParameters();
        params.setAgreementsFiltrationScriptInfo(null);
        params.setServicesFiltrationScriptInfo(null);
    }

    /**
     * For each domain, three script infos are cleared on every role (access, list filter, owners),
     * and the script info is cleared on every permission element of the access matrix.
     */
    public static void removeSecDomainsInfo(Collection<SecDomain> secDomains)
    {
        for (SecDomain secDomain : secDomains)
        {
            List<Role> roles = secDomain.getRoles();
            for (Role role : roles)
            {
                role.setAccessScriptInfo(null);
                role.setListFilterScriptInfo(null);
                role.setOwnersScriptInfo(null);
            }

            AccessMatrix matrix = secDomain.getAccessMatrix();
            List<AccessMatrixElement> permissions = matrix.getPermission();
            for (AccessMatrixElement elem : permissions)
            {
                elem.setScriptInfo(null);
            }
        }
    }

    /**
     * Only timers with a ScriptTimerCondition are changed, and all four of its condition script
     * infos are cleared. Any other condition type, or a null condition, fails the instanceof check
     * and is skipped.
     */
    public static void removeTimerDefinitionsInfo(Collection<TimerDefinition> timerDefinitions)
    {
        for (TimerDefinition timerDefinition : timerDefinitions)
        {
            TimerCondition condition = timerDefinition.getTimerCondition();
            if (condition instanceof ScriptTimerCondition)
            {
                ScriptTimerCondition scriptCondition = (ScriptTimerCondition)condition;
                scriptCondition.setPauseConditionInfo(null);
                scriptCondition.setResumeConditionInfo(null);
                scriptCondition.setStartConditionInfo(null);
                scriptCondition.setStopConditionInfo(null);
            }
        }
    }

    /**
     * The action is checked with two separate instanceof tests, not else-if. An action that
     * matches neither type, or is null, is left alone, but the conditions below are still
     * processed.
     */
    private static void removeEventActionInfo(EventAction eventAction)
    {
        Action action = eventAction.getAction();
        if (action instanceof ScriptEventAction)
        {
            ScriptEventAction scriptAction = (ScriptEventAction)action;
            scriptAction.setScriptInfo(null);
        }

        if (action instanceof NotificationEventAction)
        {
            NotificationEventAction notifAction = (NotificationEventAction)action;
            notifAction.setScriptInfo(null);
        }

        // Only ScriptActionCondition entries lose their script info; conditions of other types
        // remain untouched.
        List<ActionCondition> conditions = eventAction.getConditions();
        for (ActionCondition actionCondition : conditions)
        {
            if (actionCondition instanceof ScriptActionCondition)
            {
                ScriptActionCondition scriptCondition = (ScriptActionCondition)actionCondition;
                scriptCondition.setScriptInfo(null);
            }
        }
    }
}
