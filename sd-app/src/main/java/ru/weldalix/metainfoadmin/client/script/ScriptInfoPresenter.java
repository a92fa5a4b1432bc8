/*
 * Presenter that fills a property panel for one script with three rows: its number, its body text
 * and a "used in" line of HTML links. Callers must call init with the script's data object before
 * binding, since onBind adds the rows and refreshes at once, and every refresh reads that object.
 * The "used in" value joins links to the script's category, its holder classes and its location,
 * with " -> " between them. The location link's target place is chosen from the holder type and,
 * for some types, the category.
 */
package ru.weldalix.metainfoadmin.client.script;

import com.google.gwt.dom.client.Element;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.Nullable;

import ru.weldalix.admin.client.MonitoringPlace;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.NauInlineHyperlink;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.script.places.EscalationCategories;
import ru.weldalix.core.shared.script.places.EventActionCategories;
import ru.weldalix.core.shared.script.places.ScriptCategory;
import ru.weldalix.core.shared.script.places.ScriptHolders;
import ru.weldalix.core.shared.script.places.WorkflowCategory;
import ru.weldalix.mailreader.client.processor.MailProcessorRulePlace;
import ru.weldalix.metainfo.client.MetaClassPlace;
import ru.weldalix.metainfo.client.script.ScriptMessages;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.script.ActionConditionCodeUtils;
import ru.weldalix.metainfo.shared.script.WorkflowLocationUtils;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;
import ru.weldalix.metainfoadmin.client.eventaction.ActionConditionPlace;
import ru.weldalix.metainfoadmin.client.eventaction.EventActionPlace;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskPlace;
import ru.weldalix.metainfoadmin.client.scparams.SCParamsPlace;
import ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles.RolePlace;
import ru.weldalix.metainfoadmin.client.timer.TimerPlace;
import ru.weldalix.metainfoadmin.client.wf.ActionPlace;
import ru.weldalix.metainfoadmin.client.wf.ConditionPlace;
import ru.weldalix.reports.client.common.ReportTemplatePlace;

/**
 * Презентер информации о скрипте
 */

public class ScriptInfoPresenter extends BasicPresenter<InfoDisplay>
{
    @Inject
    private CommonMessages cmessages;
    @Inject
    private ScriptMessages scriptMesages;
    @Inject
    private PlaceHistoryMapper placeMapper;
    /**
     * Bound under the name "text"; shows the script number.
     */
    @Inject
    @Named("text")
    private HasProperties.Property<String> number;
    /**
     * Bound under "htmlText"; receives the HTML string of links built by generateUsedIn.
     */
    @Inject
    @Named("htmlText")
    private HasProperties.Property<String> usedIn;
    /**
     * Bound under "script"; shows the script body.
     */
    @Inject
    @Named("script")
    private HasProperties.Property<String> text;
    /**
     * Set by init and read on each refresh under the keys number, body, location, holders,
     * category, categoryTitle and holderType.
     */
    private SimpleDtObject scriptInfo;

    /**
     * @param display
     *            ScriptInfoPresenter consists of header and container with info about script. Object
     *            which displays this info
     * @param eventBus
     */
    @Inject
    public ScriptInfoPresenter(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Must run before the presenter is bound; a later call takes effect only on the next
     * refreshDisplay.
     */
    public void init(SimpleDtObject scriptInfo)
    {
        this.scriptInfo = scriptInfo;
    }

    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();
        // Values are set after the base refresh, from whatever scriptInfo holds at that moment.
        setProperties();
    }

    @Override
    protected void onBind()
    {
        getDisplay().setTitle(cmessages.properties());
        // Rows are added here, once per bind, so their captions exist before refreshDisplay fills
        // in their values.
        addProperties();
        refreshDisplay();
    }

    private String generateCategoryLink()
    {
        // The token comes from a place built from the category object and the title from
        // categoryTitle; if either is null, generateLink returns null for this part.
        ScriptCategory category = (ScriptCategory)scriptInfo.get("category");
        ScriptCatalogCategoryPlace place = new ScriptCatalogCategoryPlace(category);
        String token = placeMapper.getToken(place);
        String title = (String)scriptInfo.get("categoryTitle");
        return generateLink(token, title, "categoryLink");
    }

    private String generateHoldersLinks(Map<ClassFqn, String> holders)
    {
        // One link per holder class, in the map's iteration order, each pointing to that class's
        // metaclass page and labeled with the map value.
        List<String> holderStrings = new ArrayList<String>(holders.size());
        for (Entry<ClassFqn, String> entry : holders.entrySet())
        {
            NauInlineHyperlink nauInlineHyperlink = new NauInlineHyperlink(entry.getValue(), placeMapper
                    .getToken(new MetaClassPlace(entry.getKey())));

            nauInlineHyperlink.ensureDebugId("holderLink");
            Element element = nauInlineHyperlink.getElement();
            element.setClassName("link");
            // getString gives the element's HTML, which is the form the htmlText property is
            // given.
            String holderString = element.getString();
            holderStrings.add(holderString);
        }
        return StringUtilities.join(holderStrings, ", ");
    }

    /**
     * Resolves the place to a history token and delegates; the location key chose the place, and
     * the location value becomes the title.
     */
    private String generateLink(Entry<String, String> entry, Place place)
    {
        String token = placeMapper.getToken(place);
        return generateLink(entry, token);
    }

    /**
     * Overload for a token that is already known, as for CTI; every location link shares the debug
     * id "locationLink".
     */
    private String generateLink(Entry<String, String> entry, String token)
    {
        String title = entry.getValue();
        return generateLink(token, title, "locationLink");
    }

    /**
     * Returns null when either the token or the title is null; otherwise it returns the
     * hyperlink's outer HTML with class "link" and the given debug id.
     */
    private String generateLink(String token, String title, String debugId)
    {
        String result = null;
        if (token != null && title != null)
        {
            NauInlineHyperlink nauInlineHyperlink = new NauInlineHyperlink(title, token);
            nauInlineHyperlink.ensureDebugId(debugId);
            Element element = nauInlineHyperlink.getElement();
            element.setClassName("link");
            result = element.getString();
        }
        return result;
    }

    /**
     * holderType must not be null, because switching on a null enum throws NullPointerException;
     * holder types with no case here give null.
     */
    @Nullable
    private String generateLocationLink(Map<String, String> location, ScriptCategory category,
            ScriptHolders holderType, Map<ClassFqn, String> holders)
    {
        // Only the first location entry is used, so the map must be non-empty or next() throws
        // NoSuchElementException; its key goes into the target place and its value is the title.
        Entry<String, String> entry = location.entrySet().iterator().next();
        // Null when there are no holders; only the workflow, attribute and permissions cases use
        // this class.
        ClassFqn firstHolderFqn = holders.keySet().iterator().hasNext() ? holders.keySet().iterator().next() : null;
        // в зависимости от типа холдера определяем Место и генерируем ссылку
        switch (holderType)
        {
            case TIMER:
                return generateLink(entry, new TimerPlace(entry.getKey()));
            case SCHEDULER_TASK:
                return generateLink(entry, new SchedulerTaskPlace(entry.getKey()));
            case REPORT_TEMPLATE:
                return generateLink(entry, new ReportTemplatePlace(entry.getKey()));
            case MAIL_PROCESSOR_RULE:
                return generateLink(entry, new MailProcessorRulePlace(entry.getKey()));
            // For event action and escalation holders, the category decides whether the link opens
            // the action or its condition.
            case EVENT_ACTION:
                return processEventActionHolder(category, entry);
            case ESCALATION:
                return processEscalationHolder(category, entry);
            case CTI:
                // CTI has no place object, so the literal "cti:" is used as the token directly.
                return generateLink(entry, "cti:");
            case MONITORING:
                return generateLink(entry, new MonitoringPlace());
            case WORKFLOW:
                return processWorkflowHolder(category, entry, firstHolderFqn);
            case ATTRIBUTE:
                return processAttributeHolder(entry, firstHolderFqn);
            case ROLE:
                return generateLink(entry, new RolePlace(entry.getKey()));
            case PERMISSIONS:
                return generateLink(entry, new MetaClassPlace(firstHolderFqn, "Class.PermissionSettings"));
            case SC_PARAMETERS:
                return generateLink(entry, new SCParamsPlace());
        }
        return null;
    }

    private String generateUsedIn(Map<String, String> location, Map<ClassFqn, String> holders,
            ScriptCategory category, ScriptHolders holderType)
    {
        // Three parts in fixed order: category, holders, location. The category and location parts
        // are null when no link could be built.
        List<String> parts = new ArrayList<String>(3);
        parts.add(generateCategoryLink());
        parts.add(generateHoldersLinks(holders));
        parts.add(generateLocationLink(location, category, holderType, holders));
        return StringUtilities.join(parts, " -> ");
    }

    private String processAttributeHolder(Entry<String, String> entry, ClassFqn holder)
    {
        // Links to the metaclass page of the first holder class, which is null when there are no
        // holders.
        MetaClassPlace place = new MetaClassPlace(holder);
        return generateLink(entry, place);
    }

    private String processEscalationHolder(ScriptCategory category, Entry<String, String> entry)
    {
        String result = null;
        // Categories of another type leave the result null.
        if (category instanceof EscalationCategories)
        {
            EscalationCategories escalationCategory = (EscalationCategories)category;
            switch (escalationCategory)
            {
                case SCRIPT:
                case NOTIFICATION_CUSTOMIZATION:
                {
                    // Escalation scripts and notification customizations open the event action
                    // whose code is the location key.
                    result = processEventAction(entry);
                    break;
                }
                case CONDITION:
                {
                    // Escalation conditions open the condition page instead.
                    result = processEventActionCondition(entry);
                    break;
                }
            }
        }
        return result;
    }

    private String processEventAction(Entry<String, String> entry)
    {
        return generateLink(entry, new EventActionPlace(entry.getKey()));
    }

    private String processEventActionCondition(Entry<String, String> entry)
    {
        // The event action code and the condition code are both extracted from this one location
        // key.
        String locationString = entry.getKey();
        return generateLink(entry, new ActionConditionPlace(ActionConditionCodeUtils
                .getEventActionCode(locationString), ActionConditionCodeUtils.getConditionCode(locationString)));
    }

    private String processEventActionHolder(ScriptCategory category, Entry<String, String> entry)
    {
        String result = null;
        // Same mapping as for escalations, applied to the event action category constants.
        if (category instanceof EventActionCategories)
        {
            EventActionCategories eventActionCategory = (EventActionCategories)category;
            switch (eventActionCategory)
            {
                case EVENTACTION_SCRIPT:
                case EVENTACTION_NOTIFICATION_CUSTOMIZATION:
                {
                    result = processEventAction(entry);
                    break;
                }
                case EVENTACTION_CONDITION:
                {
                    result = processEventActionCondition(entry);
                    break;
                }
            }
        }
        return result;
    }

    private String processWorkflowHolder(ScriptCategory category, Entry<String, String> entry, ClassFqn firstHolderFqn)
    {
        String result = null;
        if (category instanceof WorkflowCategory)
        {
            WorkflowCategory wfCat = (WorkflowCategory)category;
            // The state code and the action or condition code are both taken from the single
            // location key.
            final String stateCode = WorkflowLocationUtils.extractStateCodeFromWhole(entry.getKey());
            final String actionOrConditionCode = WorkflowLocationUtils.extractActionOrConditionCodeFromWhole(entry
                    .getKey());
            switch (wfCat)
            {
                // Pre- and post-actions open the action page for the first holder class, state and
                // action; pre- and post-conditions open the condition page with the same three
                // values.
                case PREACTION:
                case POSTACTION:
                    result = generateLink(entry, new ActionPlace(firstHolderFqn, stateCode, actionOrConditionCode));
                    break;
                case PRECONDITION:
                case POSTCONDITION:
                    result = generateLink(entry, new ConditionPlace(firstHolderFqn, stateCode, actionOrConditionCode));
                    break;
            }
        }
        return result;
    }

    private void addProperties()
    {
        // Only captions and debug ids are set here; the values come later from setProperties.
        number.setCaption(scriptMesages.number());
        number.ensureDebugId("numberCaption");
        usedIn.setCaption(scriptMesages.usedIn());
        usedIn.ensureDebugId("usedInCaption");
        text.setCaption(scriptMesages.text());
        text.ensureDebugId("textCaption");
        final InfoDisplay display = getDisplay();
        display.add(number);
        display.add(usedIn);
        display.add(text);
    }

    private void setProperties()
    {
        // The number is passed as an Object to String.valueOf, so a missing number shows as the
        // text "null".
        number.setValue(String.valueOf((Object)scriptInfo.get("number")));
        // These casts expect a String body, a String-to-String location map and a
        // ClassFqn-to-String holders map; a value of another type fails with ClassCastException at
        // the cast or when the map is read.
        text.setValue((String)scriptInfo.get("body"));
        @SuppressWarnings("unchecked")
        Map<String, String> location = (Map<String, String>)scriptInfo.get("location");
        @SuppressWarnings("unchecked")
        Map<ClassFqn, String> holders = (Map<ClassFqn, String>)scriptInfo.get("holders");
        ScriptCategory category = (ScriptCategory)scriptInfo.get("category");
        ScriptHolders holderType = (ScriptHolders)scriptInfo.get("holderType");
        // The category and holder type select the location link; generateCategoryLink reads the
        // category again on its own.
        usedIn.setValue(generateUsedIn(location, holders, category, holderType));
    }

}
