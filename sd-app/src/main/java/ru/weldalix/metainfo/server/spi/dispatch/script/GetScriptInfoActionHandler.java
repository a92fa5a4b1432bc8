/*
 * Builds a display description of one cached script, looked up by its number. It returns a
 * SimpleDtObject holding the body, the category, the localized category title, a location-to-title
 * map, the holder type, the holder titles and the number. The runtime kind of the category decides
 * how the location title is found. Each branch resolves the location code through a different
 * service (metainfo, event actions, security, meta storage, reports, scheduling) and writes into
 * one shared map. Holder titles come from metaclass titles, with cases prefixed by their class
 * title.
 */
package ru.weldalix.metainfo.server.spi.dispatch.script;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.eventaction.EventActionService;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.scheduler.SchedulingService;
import ru.weldalix.core.server.script.ScriptInfoCacheEntry;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.script.places.AttributeCategories;
import ru.weldalix.core.shared.script.places.EscalationCategories;
import ru.weldalix.core.shared.script.places.EventActionCategories;
import ru.weldalix.core.shared.script.places.OtherCategories;
import ru.weldalix.core.shared.script.places.RoleCategories;
import ru.weldalix.core.shared.script.places.SCParametersCategories;
import ru.weldalix.core.shared.script.places.ScriptCategory;
import ru.weldalix.core.shared.script.places.TimerCategory;
import ru.weldalix.core.shared.script.places.WorkflowCategory;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.sec.RoleImpl;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.script.GetScriptInfoAction;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.script.ActionConditionCodeUtils;
import ru.weldalix.metainfo.shared.script.PermissionCodeUtils;
import ru.weldalix.metainfo.shared.script.WorkflowLocationUtils;
import ru.weldalix.reports.server.ReportsStorageService;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Обработчик для команды GetScriptInfoAction
 * 
 */
@Component
public class GetScriptInfoActionHandler
        extends AbstractActionHandler<GetScriptInfoAction, SimpleResult<SimpleDtObject>>
{
    @Inject
    private ScriptInfoCacheService infoService;
    @Inject
    private MessageFacade messages;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private EventActionService eventActionService;
    @Inject
    private I18nUtil i18n;
    @Inject
    private MetaStorageService metaStorageService;
    @Inject
    private SecurityServiceBean securityService;
    @Inject
    private ReportsStorageService reportsStorageService;
    @Inject
    private SchedulingService schedulingService;

    @Override
    public SimpleResult<SimpleDtObject> execute(GetScriptInfoAction action, ExecutionContext context)
            throws DispatchException
    {
        Integer number = action.getNumber();
        ScriptInfoCacheEntry entry = infoService.getScriptInfo(number);
        // A number with no cache entry ends the call with an FxException that names the number.
        if (entry == null)
        {
            throw new FxException("There's no script with number " + number + ".");
        }
        // Both the id and the title of the result are the script number as text; for example,
        // number 42 gives "42" for each.
        SimpleDtObject result = new SimpleDtObject(String.valueOf(entry.getNumber()),
            String.valueOf(entry.getNumber()));
        result.put("body", entry.getBody());
        result.put("category", entry.getCategory());
        result.put("categoryTitle", messages.getMessage(entry.getCategory().getTitleCode()));
        // The holder objects are passed along because attribute, permission and workflow locations
        // are resolved inside the first holder's metaclass or domain.
        result.put("location", extractLocationTitle(entry.getLocation(), entry.getCategory(), entry.getScriptHolderObjects()));
        result.put("holderType", entry.getHolderType());
        result.put("holders", extractHolderTitles(entry.getScriptHolderObjects()));
        result.put("number", entry.getNumber());
        return new SimpleResult<SimpleDtObject>(result);
    }
    
    /**
     * Maps each non-null holder FQN to a display title. A null collection gives an empty map, and
     * null entries are skipped.
     */
    private Map<ClassFqn, String> extractHolderTitles( @Nullable Collection<ClassFqn> fqns)
    {
        Map<ClassFqn, String> result = new HashMap<>();
        if(fqns != null)
        {
            for( ClassFqn fqn : fqns)
            {
                if(fqn == null)
                {
                    continue;
                }
                // A class FQN uses its own metaclass title. A case FQN shows the class title, then
                // a colon, then the case title; for example, class "Request" with case "Incident"
                // gives "Request: Incident".
                if(fqn.isClass())
                {
                    String classTitle = metainfoService.getMetaClass(fqn).getTitle();
                    result.put(fqn, classTitle);
                }
                else
                {
                    String caseTitle = metainfoService.getMetaClass(fqn).getTitle();
                    String classTitle = metainfoService.getMetaClass(fqn.fqnOfClass()).getTitle();
                    result.put(fqn, classTitle + ": " + caseTitle);
                }    
            }
        }        
        return result;
    }

    /**
     * Получить название места расположения скрипта
     * 
     * @param location
     *            локация скрипта
     * @param category
     *            категория скрипта
     * @param scriptHolderObjects
     *            объекты в которые вписан скрипт
     * @return отображение локации скрипта на её название
     */
    private Map<String, String> extractLocationTitle(String location, ScriptCategory category,
            Collection<ClassFqn> scriptHolderObjects)
    {
        // Capacity 1 fits because each branch adds at most one entry, always keyed by the location
        // itself.
        Map<String, String> result = new HashMap<>(1);
        // Branches are chosen by instanceof on the category's runtime type. The attribute,
        // workflow and SC-parameter branches return the same map directly; the others fall through
        // to the final return.
        if (category instanceof AttributeCategories)
        {
            return processAttributeCategories(location, scriptHolderObjects, result);
        }
        else if (category instanceof EscalationCategories)
        {
            processEscalationCategories(location, category, result);

        }
        else if (category instanceof EventActionCategories)
        {
            processEventActionCategories(location, category, result);
        }
        else if (category instanceof OtherCategories)
        {
            processOtherCategories(location, category, scriptHolderObjects, result);
        }
        else if (category instanceof RoleCategories)
        {
            // The location is used as the role key, and the title is shown as name plus role code.
            RoleImpl role = securityService.getRole(location);
            result.put(location, generateNameCode(role.getTitle(), role.getCode()));
        }
        else if (category instanceof TimerCategory)
        {
            // The location is used as the timer definition key, and the title is localized before
            // being combined with the code.
            TimerDefinition timerDefinition = metainfoService.getTimerDefinition(location);
            String title = i18n.getLocalizedTitle(timerDefinition);
            result.put(location, generateNameCode(title, timerDefinition.getCode()));
        }
        else if (category instanceof WorkflowCategory)
        {
            return processWfCategories(location, category, scriptHolderObjects, result);
        }
        else if (category instanceof SCParametersCategories)
        {
            return processScParametersCategories(location, result);
        }
        else
        {
            // Any other category kind shows the raw location as its own title.
            result.put(location, location);
        }
        return result;
    }

    /**
     * Formats a quoted name followed by the code in parentheses; for example, name Priority and
     * code prio give "Priority" (prio).
     */
    private String generateNameCode(String name, String code)
    {
        return "\"" + name + "\" (" + code + ")";
    }

    private Map<String, String> processAttributeCategories(String location,
            Collection<ClassFqn> scriptHolderObjects,
            Map<String, String> result)
    {
        // Needs at least one holder, since only the first one is used; an empty collection makes
        // next() throw NoSuchElementException. The location is parsed as an attribute FQN, and
        // only its code selects the attribute in that metaclass.
        Attribute attribute = metainfoService.getMetaClass(scriptHolderObjects.iterator().next())
                .getAttribute(AttributeFqn.parse(location).getCode());
        String title = attribute.getTitle();
        String code = attribute.getCode();
        result.put(location, generateNameCode(title, code));
        return result;
    }

    /**
     * Condition scripts are titled by the condition inside the event action. Notification
     * customization and script scripts are titled by the event action itself.
     */
    private void processEscalationCategories(String location, ScriptCategory category, Map<String, String> result)
    {
        EscalationCategories escalationCategory = (EscalationCategories)category;
        switch (escalationCategory)
        {
            case CONDITION :
                processEventActionCondition(location, result);
                break;
            case NOTIFICATION_CUSTOMIZATION :
            case SCRIPT :
                processEventAction(location, result);
                break;
            // Any other escalation category adds nothing, so the location gets no title entry.
            default :
                //do nothing;
        }
    }

    private void processEventAction(String location, Map<String, String> result)
    {
        EventAction eventAction = eventActionService.getEventAction(location);
        result.put(location, i18n.getLocalizedTitle(eventAction));
    }
    
    /**
     * Follows the same split as the escalation branch, but for the event action category
     * constants.
     */
    private void processEventActionCategories(String location, ScriptCategory category, Map<String, String> result)
    {
        EventActionCategories escalationCategory = (EventActionCategories)category;
        switch (escalationCategory)
        {
            case EVENTACTION_CONDITION :
                processEventActionCondition(location, result);
                break;
            case EVENTACTION_NOTIFICATION_CUSTOMIZATION :
            case EVENTACTION_SCRIPT :
                processEventAction(location, result);
                break;
            default :
                //do nothing;
        }
    }

    /**
     * The location encodes both an event action code and a condition code, which
     * ActionConditionCodeUtils splits apart. If the action has no such condition, a null title is
     * stored under the location instead of failing.
     */
    private void processEventActionCondition(String location, Map<String, String> result)
    {
        String actionCode = ActionConditionCodeUtils.getEventActionCode(location);
        String conditionCode = ActionConditionCodeUtils.getConditionCode(location);
        EventAction eventAction = eventActionService.getEventAction(actionCode);
        ActionCondition condition = eventAction.getCondition(conditionCode);
        result.put(location, condition == null ? null : condition.getTitle());
    }

    private void processOtherCategories(String location, ScriptCategory category,
            Collection<ClassFqn> scriptHolderObjects,
            Map<String, String> result)
    {
        OtherCategories otherCategory = (OtherCategories)category;
        switch (otherCategory)
        {
            case MAIL_PROCESSOR_RULE :
                // Mail processor rules are read from meta storage with the type key
                // "mailProcessorRule" and the location as the rule key.
                MailProcessorRule rule = metaStorageService.get("mailProcessorRule", location);
                result.put(location, i18n.getLocalizedTitle(rule));
                break;
            case MONITORING :
                // Monitoring and CTI get fixed titles that do not depend on the location.
                result.put(location, messages.getMessage("ScriptModulesMessages.monitoring"));
                break;
            case CTI :
                result.put(location, "CTI");
                break;
            case PERMISSIONS :
                // A permission location encodes a profile and a marker. The marker is looked up in
                // the security domain of the first holder FQN, and the message combines the marker
                // title with the profile title.
                String profileTitle = securityService
                        .getProfile(PermissionCodeUtils.getProfileFromLocation(location)).getTitle();
                String markerTitle = securityService.getDomain(scriptHolderObjects.iterator().next())
                        .getMarker(PermissionCodeUtils.getMarkerFromLocation(location)).getTitle();
                result.put(location,
                    messages.getMessage("ScriptModulesMessages.markerForProfile", markerTitle, profileTitle));
                break;
            case REPORT_TEMPLATE :
                // The location is used as the report template key, and the title is the localized
                // name plus the template code.
                ReportTemplate template = reportsStorageService.getTemplate(location);
                String title = i18n.getLocalizedTitle(template);
                result.put(location, generateNameCode(title, template.getCode()));
                break;
            case SCHEDULER_TASK :
                // The location is used as the scheduler task key, and only the localized task
                // title is shown.
                result.put(location, i18n.getLocalizedTitle(schedulingService.getSchedulerTask(location)));
                break;
            // Other categories of this group leave the map empty.
            default :
                //do nothing;
        }
    }
    
    /**
     * Every SC-parameter location gets the same message title, whatever its value.
     */
    private Map<String, String> processScParametersCategories(String location, Map<String, String> result)
    {
        result.put(location, messages.getMessage("ScriptModulesMessages.SCParametersCategories"));
        return result;
    }

    /**
     * Pre/post actions and pre/post conditions are looked up in the workflow of the first holder's
     * metaclass, using the state code and the action-or-condition code parsed from the location.
     * Any other workflow category returns the map unchanged and empty.
     */
    private Map<String, String> processWfCategories(String location, ScriptCategory category,
            Collection<ClassFqn> scriptHolderObjects,
            Map<String, String> result)
    {
        WorkflowCategory wfCategory = (WorkflowCategory)category;
        if(WorkflowCategory.PREACTION.equals(wfCategory) || WorkflowCategory.POSTACTION.equals(wfCategory))
        {
            Workflow wf = metainfoService.getMetaClass(scriptHolderObjects.iterator().next()).getWorkflow();
            result.put(location, wf
                    .getAction(WorkflowLocationUtils.extractStateCodeFromWhole(location),
                            WorkflowLocationUtils.extractActionOrConditionCodeFromWhole(location))
                    .getTitle());
        }
        else if (WorkflowCategory.PRECONDITION.equals(wfCategory) || WorkflowCategory.POSTCONDITION.equals(wfCategory))
        {
            Workflow wf = metainfoService.getMetaClass(scriptHolderObjects.iterator().next()).getWorkflow();
            result.put(location, wf
                    .getCondition(WorkflowLocationUtils.extractStateCodeFromWhole(location),
                            WorkflowLocationUtils.extractActionOrConditionCodeFromWhole(location))
                    .getTitle());
        }
        return result;
    }

}
