/*
 * Collects script analysis results into one ScriptInfos object, filed by the place each script is
 * attached to. Every visit callback picks a category enum value and hands the script to a put
 * helper for that kind of place. All helpers get the record through extractScriptInfo, which asks
 * scriptService and caches the result by script body, so identical bodies are analysed once per
 * visitor. Prototype scope makes Spring build a new instance, with an empty accumulator and cache,
 * for each injection or lookup. Read the result with getInfos once visiting is done.
 */
package ru.weldalix.core.server.script.spi.limits;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.script.places.AdvImportCategories;
import ru.weldalix.core.shared.script.places.AttributeCategories;
import ru.weldalix.core.shared.script.places.EscalationCategories;
import ru.weldalix.core.shared.script.places.EventActionCategories;
import ru.weldalix.core.shared.script.places.RoleCategories;
import ru.weldalix.core.shared.script.places.SCParametersCategories;
import ru.weldalix.core.shared.script.places.TimerCategory;
import ru.weldalix.core.shared.script.places.WorkflowCategory;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ScriptsVisitorSupport;

/**
 * Визитор
 * 
 */
@Component
@Scope("prototype")
public class ScriptInfosVisitor extends ScriptsVisitorSupport
{
    /**
     * Performs the actual analysis of a script; it is reached only through extractScriptInfo, so
     * its results are cached.
     */
    @Inject
    private ScriptService scriptService;

    /**
     * Shared target of every put helper; the nested maps inside it are read through its getters
     * and filled in place.
     */
    private final ScriptInfos infos = new ScriptInfos();
    /**
     * Keyed by script body text, so two places holding the same body share one ScriptInfo object,
     * while a script whose body differs is analysed again.
     */
    private final Map<String, ScriptInfo> codeToInfo = new HashMap<String, ScriptInfo>();

    /**
     * @return аккумулированы информация о лимитах
     */
    public ScriptInfos getInfos()
    {
        // Returns the live accumulator, not a snapshot, so visits made after this call still show
        // up in it.
        return infos;
    }

    @Override
    public void visitAdvImportAfterImportScriptCustomizerScript(Script afterImport, String uuid)
    {
        // The uuid groups all advanced-import categories of one import configuration under a
        // single key.
        putAdvImportInfo(afterImport, uuid, AdvImportCategories.AFTER_IMPORT);
    }

    @Override
    public void visitAdvImportAfterProcessScriptCustomizerScript(Script afterProcess, String uuid)
    {
        putAdvImportInfo(afterProcess, uuid, AdvImportCategories.AFTER_PROCESS);
    }

    @Override
    public void visitAdvImportBeforeProcessItemScriptCustomizerScript(Script beforeProcessItem, String uuid)
    {
        putAdvImportInfo(beforeProcessItem, uuid, AdvImportCategories.BEFORE_PROCESS_ITEM);
    }

    @Override
    public void visitAdvImportBeforeProcessScriptCustomizerScript(Script beforeProcess, String uuid)
    {
        putAdvImportInfo(beforeProcess, uuid, AdvImportCategories.BEFORE_PROCESS);
    }

    @Override
    public void visitAdvImportConverterScript(Script script, String uuid)
    {
        putAdvImportInfo(script, uuid, AdvImportCategories.CONVERTER_SCRIPT);
    }

    @Override
    public void visitAdvImportFilterScript(Script script, String uuid)
    {
        putAdvImportInfo(script, uuid, AdvImportCategories.IMPORT_FILTER);
    }

    @Override
    public void visitAdvImportScriptMetaclassResolverScript(Script script, String uuid)
    {
        putAdvImportInfo(script, uuid, AdvImportCategories.METACLASS_RESOLVER);
    }

    @Override
    public void visitAttributeComputableOnFormScript(Script script, AttributeFqn attributeFqn,
            ru.weldalix.core.shared.ScriptInfo info)
    {
        // The ScriptInfo argument is ignored here and in every other callback; the record always
        // comes from extractScriptInfo.
        putAttributeInfo(script, attributeFqn, AttributeCategories.COMPUTABLE_ON_FORM);
    }

    @Override
    public void visitAttributeComputationScript(Script script, AttributeFqn attributeFqn,
            @Nullable ru.weldalix.core.shared.ScriptInfo info)
    {
        putAttributeInfo(script, attributeFqn, AttributeCategories.COMPUTABLE);
    }

    @Override
    public void visitAttributeDefaultValueScript(Script script, AttributeFqn attributeFqn,
            @Nullable ru.weldalix.core.shared.ScriptInfo info)
    {
        putAttributeInfo(script, attributeFqn, AttributeCategories.DEFAULT_VALUE);
    }

    @Override
    public void visitAttributeFiltrationScript(Script script, AttributeFqn attributeFqn,
            @Nullable ru.weldalix.core.shared.ScriptInfo info)
    {
        putAttributeInfo(script, attributeFqn, AttributeCategories.FILTRATION);
    }

    @Override
    public void visitCtiScript(Script script, @Nullable ru.weldalix.core.shared.ScriptInfo info)
    {
        // CTI has a single slot, so each call replaces the previous value, and a null script
        // passes null to the setter.
        infos.setCtiScriptInfo(extractScriptInfo(script));
    }

    @Override
    public void visitEscalationConditionScript(Script script, String code,
            @Nullable ru.weldalix.core.shared.ScriptInfo info, @Nullable Collection<ClassFqn> fqns)
    {
        putEscalationInfo(script, code, EscalationCategories.CONDITION);
    }

    @Override
    public void visitEscalationNotificationCustomizationScript(Script script, String code,
            @Nullable ru.weldalix.core.shared.ScriptInfo info, Collection<ClassFqn> fqns)
    {
        putEscalationInfo(script, code, EscalationCategories.NOTIFICATION_CUSTOMIZATION);
    }

    @Override
    public void visitEscalationScript(Script script, String code, @Nullable ru.weldalix.core.shared.ScriptInfo info,
            Collection<ClassFqn> fqns)
    {
        putEscalationInfo(script, code, EscalationCategories.SCRIPT);
    }

    @Override
    public void visitEventActionConditionScript(Script script, String code,
            @Nullable ru.weldalix.core.shared.ScriptInfo info, Collection<ClassFqn> fqns)
    {
        // Event action scripts share one category map per event action code, one record per
        // category.
        putEventActionInfo(script, code, EventActionCategories.EVENTACTION_CONDITION);

    }

    @Override
    public void visitEventActionNotificationCustomizationScript(Script script, String code,
            @Nullable ru.weldalix.core.shared.ScriptInfo info, Collection<ClassFqn> fqns)
    {
        putEventActionInfo(script, code, EventActionCategories.EVENTACTION_NOTIFICATION_CUSTOMIZATION);
    }

    @Override
    public void visitEventActionScript(Script script, String code, @Nullable ru.weldalix.core.shared.ScriptInfo info,
            Collection<ClassFqn> fqns)
    {
        putEventActionInfo(script, code, EventActionCategories.EVENTACTION_SCRIPT);
    }

    @Override
    public void visitMailProcessorRuleScript(Script script, String code,
            @Nullable ru.weldalix.core.shared.ScriptInfo info)
    {
        // Mail processing rules are keyed by rule code; putSimpleInfo writes into the map the
        // getter returns and skips the write when extraction yields null.
        putSimpleInfo(script, code, infos.getMailProcessingRuleScriptInfo());
    }

    @Override
    public void visitMonitoringScript(Script script, @Nullable ru.weldalix.core.shared.ScriptInfo info)
    {
        // Like the CTI slot, this is a single value that a later call replaces.
        infos.setMonitoringScriptInfo(extractScriptInfo(script));
    }

    @Override
    public void visitPermissionScript(Script script, String location, @Nullable ru.weldalix.core.shared.ScriptInfo info)
    {
        // Keyed by location instead of a code, so two permission scripts at one location keep only
        // the later one.
        putSimpleInfo(script, location, infos.getPermissionScriptInfo());
    }

    @Override
    public void visitReportTemplateScript(Script script, String code, @Nullable ru.weldalix.core.shared.ScriptInfo info)
    {
        putSimpleInfo(script, code, infos.getReportTemplateScriptInfo());
    }

    @Override
    public void visitRoleAccessKeyScript(Script script, String code, @Nullable ru.weldalix.core.shared.ScriptInfo info,
            @Nullable Collection<ClassFqn> fqns)
    {
        // Role scripts go into one EnumMap per role code, with one entry per category.
        putRoleInfo(script, code, RoleCategories.ACCESS);
    }

    @Override
    public void visitRoleOwnersKeyScript(Script script, String code, @Nullable ru.weldalix.core.shared.ScriptInfo info,
            @Nullable Collection<ClassFqn> fqns)
    {
        putRoleInfo(script, code, RoleCategories.OWNERS);
    }

    @Override
    public void visitRoleScriptedListFilterScript(Script script, String code,
            @Nullable ru.weldalix.core.shared.ScriptInfo info, @Nullable Collection<ClassFqn> fqns)
    {
        putRoleInfo(script, code, RoleCategories.LIST_FILTER);
    }

    @Override
    public void visitSchedulerTaskScript(Script script, String code, @Nullable ru.weldalix.core.shared.ScriptInfo info)
    {
        // Scheduler task scripts go into a flat map keyed by task code, with no category level.
        putSimpleInfo(script, code, infos.getSchedulerTaskTemplateScriptInfo());
    }

    @Override
    public void visitSCParamAgreementScript(Script agreementScript, @Nullable ru.weldalix.core.shared.ScriptInfo info)
    {
        // Unlike most places, SC parameter scripts are stored even when extraction yields null.
        putScParametersInfo(agreementScript, SCParametersCategories.AGREEMENTS);
    }

    @Override
    public void visitSCParamServicesScript(Script serviceScript, @Nullable ru.weldalix.core.shared.ScriptInfo info)
    {
        putScParametersInfo(serviceScript, SCParametersCategories.SERVICES);
    }

    @Override
    public void visitTimerPauseConditionScript(Script pauseCondition, String code,
            @Nullable ru.weldalix.core.shared.ScriptInfo info, Collection<ClassFqn> fqns)
    {
        // Timer conditions are filed under the timer code, keyed by the kind of condition.
        putTimerInfo(pauseCondition, code, TimerCategory.PAUSE);
    }

    @Override
    public void visitTimerResumeCondition(Script resumeCondition, String code,
            @Nullable ru.weldalix.core.shared.ScriptInfo info, Collection<ClassFqn> fqns)
    {
        putTimerInfo(resumeCondition, code, TimerCategory.RESUME);
    }

    @Override
    public void visitTimerStartConditionScript(Script startCondition, String code,
            @Nullable ru.weldalix.core.shared.ScriptInfo info, Collection<ClassFqn> fqns)
    {
        putTimerInfo(startCondition, code, TimerCategory.START);
    }

    @Override
    public void visitTimerStopConditionScript(Script stopCondition, String code,
            @Nullable ru.weldalix.core.shared.ScriptInfo info, Collection<ClassFqn> fqns)
    {
        putTimerInfo(stopCondition, code, TimerCategory.STOP);
    }

    @Override
    public void visitWorkflowPostActionScript(Script script, String location,
            @Nullable ru.weldalix.core.shared.ScriptInfo info)
    {
        // Workflow scripts are appended to lists per location and category, so several scripts of
        // the same kind at one location are all kept.
        putWorkflowInfo(script, location, WorkflowCategory.POSTACTION);
    }

    @Override
    public void visitWorkflowPostConditionScript(Script script, String location,
            @Nullable ru.weldalix.core.shared.ScriptInfo info)
    {
        putWorkflowInfo(script, location, WorkflowCategory.POSTCONDITION);
    }

    @Override
    public void visitWorkflowPreActionScript(Script script, String location,
            @Nullable ru.weldalix.core.shared.ScriptInfo info)
    {
        putWorkflowInfo(script, location, WorkflowCategory.PREACTION);
    }

    @Override
    public void visitWorkflowPreConditionScript(Script script, String location,
            @Nullable ru.weldalix.core.shared.ScriptInfo info)
    {
        putWorkflowInfo(script, location, WorkflowCategory.PRECONDITION);
    }

    /**
     * Returns null only for a null script or when scriptService itself returns null; otherwise it
     * returns a cached or freshly extracted record.
     */
    private ScriptInfo extractScriptInfo(@Nullable Script script)
    {
        ScriptInfo extractedScriptInfo = null;
        if(script != null)
        {
            // containsKey, not a null check on get, decides cache hits, so a null result from
            // scriptService is cached as well and not recomputed. Example: two attributes whose
            // scripts both have body "return 1" cause one scriptService call, and the second gets
            // the same object from the map.
            if(!codeToInfo.containsKey(script.getBody()))
            {
                extractedScriptInfo = scriptService.extractScriptInfo(script);
                codeToInfo.put(script.getBody(), extractedScriptInfo);
            }
            else
                extractedScriptInfo = codeToInfo.get(script.getBody());
        }
        return extractedScriptInfo;
    }

    /**
     * Builds uuid, then category, then a list of records. The per-uuid map is created before
     * extraction, so a null script still leaves an empty category map under that uuid.
     */
    private void putAdvImportInfo(Script script, String uuid, AdvImportCategories advImportPlace)
    {
        Map<String, Map<AdvImportCategories, Collection<ScriptInfo>>> advPlaces = infos.getAdvImportScriptInfo();
        Map<AdvImportCategories, Collection<ScriptInfo>> advinfos = advPlaces.get(uuid);
        if(advinfos == null)
        {
            advinfos = new EnumMap<AdvImportCategories, Collection<ScriptInfo>>(AdvImportCategories.class);
            advPlaces.put(uuid, advinfos);
        }
        ScriptInfo extractedScriptInfo = extractScriptInfo(script);
        // Null results are skipped, so the lists never hold null.
        if(extractedScriptInfo != null)
        {
            Collection<ScriptInfo> infosCollection = advinfos.get(advImportPlace);
            if(infosCollection == null)
            {
                // A new list is attached only by the put below; without that put the first script
                // of each category would be lost.
                infosCollection = new LinkedList<ScriptInfo>();
            }
            // Appending keeps every script of a category in visit order; two converter scripts for
            // one uuid give a list of size two.
            infosCollection.add(extractedScriptInfo);
            advinfos.put(advImportPlace, infosCollection);
        }
    }

    /**
     * Unlike the other helpers, a null script or one whose body is blank after trimming adds
     * nothing, not even an empty map for the attribute. Records are keyed by
     * attributeFqn.toString(), one per category, so a second script of the same category for the
     * same attribute replaces the first.
     */
    private void putAttributeInfo(@Nullable Script script, AttributeFqn attributeFqn, AttributeCategories place)
    {
        if(script != null && !StringUtilities.isEmptyTrim(script.getBody()))
        {
            Map<String, Map<AttributeCategories, ScriptInfo>> attrPlaces = infos.getAttributeScriptInfo();
            Map<AttributeCategories, ScriptInfo> attrInfos = attrPlaces.get(attributeFqn.toString());
            if(attrInfos == null)
            {
                attrInfos = new EnumMap<AttributeCategories, ScriptInfo>(AttributeCategories.class);
                attrPlaces.put(attributeFqn.toString(), attrInfos);
            }
            ScriptInfo extractScriptInfo = extractScriptInfo(script);
            if(extractScriptInfo != null)
                attrInfos.put(place, extractScriptInfo);
        }
    }

    /**
     * Each escalation code gets one record per category, and the last write wins. The code entry
     * is created even if extraction yields null, which leaves an empty map.
     */
    private void putEscalationInfo(Script script, String code, EscalationCategories category)
    {
        Map<String, Map<EscalationCategories, ScriptInfo>> escalationInfos = infos.getEscalationScriptInfo();
        Map<EscalationCategories, ScriptInfo> esaclationCategories = escalationInfos.get(code);
        if(esaclationCategories == null)
        {
            esaclationCategories = new EnumMap<EscalationCategories, ScriptInfo>(EscalationCategories.class);
            escalationInfos.put(code, esaclationCategories);
        }
        ScriptInfo info = extractScriptInfo(script);
        if(info != null)
        {
            esaclationCategories.put(category, info);
        }
    }

    /**
     * Same shape as escalations: code, then category, then a single record, with an empty category
     * map left behind when the script is null.
     */
    private void putEventActionInfo(Script script, String code, EventActionCategories category)
    {
        Map<String, Map<EventActionCategories, ScriptInfo>> eventActionInfos = infos.getEventActionScriptInfo();
        Map<EventActionCategories, ScriptInfo> eventActionCategories = eventActionInfos.get(code);
        if(eventActionCategories == null)
        {
            eventActionCategories = new EnumMap<EventActionCategories, ScriptInfo>(EventActionCategories.class);
            eventActionInfos.put(code, eventActionCategories);
        }
        ScriptInfo info = extractScriptInfo(script);
        if(info != null)
        {
            eventActionCategories.put(category, info);
        }
    }

    /**
     * Same pattern for role codes: the map for the code is created first, then filled only with
     * non-null records, one per category.
     */
    private void putRoleInfo(Script script, String code, RoleCategories place)
    {
        Map<String, Map<RoleCategories, ScriptInfo>> rolePlaces = infos.getRoleScriptInfo();
        Map<RoleCategories, ScriptInfo> roleInfos = rolePlaces.get(code);
        if(roleInfos == null)
        {
            roleInfos = new EnumMap<RoleCategories, ScriptInfo>(RoleCategories.class);
            rolePlaces.put(code, roleInfos);
        }
        ScriptInfo extractScriptInfo = extractScriptInfo(script);
        if(extractScriptInfo != null)
            roleInfos.put(place, extractScriptInfo);
    }

    /**
     * Writes straight into the map from the getter without a null check, so a null script stores
     * null for that category.
     */
    private void putScParametersInfo(Script script, SCParametersCategories category)
    {
        Map<SCParametersCategories, ScriptInfo> scCategories = infos.getScParametersScriptInfo();
        scCategories.put(category, extractScriptInfo(script));
    }

    /**
     * The parameter infos shadows the field; writes go to the map passed in, keyed by code, and a
     * later script with the same code replaces the earlier one.
     */
    private void putSimpleInfo(Script script, String code, Map<String, ScriptInfo> infos)
    {
        ScriptInfo info = extractScriptInfo(script);
        if(info != null)
            infos.put(code, info);
    }

    /**
     * Timer codes map to one record per condition kind; the code entry exists even when no
     * condition is recorded.
     */
    private void putTimerInfo(Script script, String code, TimerCategory place)
    {
        Map<String, Map<TimerCategory, ScriptInfo>> timerPlaces = infos.getTimerScriptInfo();
        Map<TimerCategory, ScriptInfo> timerInfos = timerPlaces.get(code);
        if(timerInfos == null)
        {
            timerInfos = new EnumMap<TimerCategory, ScriptInfo>(TimerCategory.class);
            timerPlaces.put(code, timerInfos);
        }
        ScriptInfo info = extractScriptInfo(script);
        if(info != null)
            timerInfos.put(place, info);
    }

    /**
     * Mirrors putAdvImportInfo with location in place of uuid: the location map is created first,
     * null records are skipped, and records accumulate in lists.
     */
    private void putWorkflowInfo(Script script, String location, WorkflowCategory workflowPlace)
    {
        Map<String, Map<WorkflowCategory, Collection<ScriptInfo>>> workflows = infos.getWorkflowScriptInfo();
        Map<WorkflowCategory, Collection<ScriptInfo>> workflowPlaces = workflows.get(location);
        if(workflowPlaces == null)
        {
            workflowPlaces = new EnumMap<WorkflowCategory, Collection<ScriptInfo>>(WorkflowCategory.class);
            workflows.put(location, workflowPlaces);
        }
        ScriptInfo extractedScriptInfo = extractScriptInfo(script);
        if(extractedScriptInfo != null)
        {
            Collection<ScriptInfo> infosCollection = workflowPlaces.get(workflowPlace);
            if(infosCollection == null)
            {
                infosCollection = new LinkedList<ScriptInfo>();
            }
            infosCollection.add(extractedScriptInfo);
            workflowPlaces.put(workflowPlace, infosCollection);
        }
    }
}
