/*
 * Builds a set of script cache entries, one per visited script that comes with a ScriptInfo. Each
 * visit method is an override from ScriptsVisitorSupport and picks three things for its script: a
 * category, a holder type, and a location with its owning classes. Some visits pass straight to
 * the general fillCacheEntry, while others go through a small helper that fixes the holder or
 * derives the location and classes. All of them end in the body-based fillCacheEntry, which adds
 * to the shared cacheEntries set. Prototype scope gives each lookup a fresh instance and so an
 * empty set; callers read the result through getCacheEntries after visiting.
 */
package ru.weldalix.core.server.script;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.script.places.AttributeCategories;
import ru.weldalix.core.shared.script.places.EscalationCategories;
import ru.weldalix.core.shared.script.places.EventActionCategories;
import ru.weldalix.core.shared.script.places.OtherCategories;
import ru.weldalix.core.shared.script.places.RoleCategories;
import ru.weldalix.core.shared.script.places.SCParametersCategories;
import ru.weldalix.core.shared.script.places.ScriptCategory;
import ru.weldalix.core.shared.script.places.ScriptHolders;
import ru.weldalix.core.shared.script.places.TimerCategory;
import ru.weldalix.core.shared.script.places.WorkflowCategory;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ScriptsVisitorSupport;
import ru.weldalix.metainfo.shared.script.PermissionCodeUtils;
import ru.weldalix.metainfo.shared.script.WorkflowLocationUtils;

/**
 * Посетитель скриптов для заполнения кеша скриптов
 *
 */
@Component
@Scope("prototype")
public class ScriptInfoVisitor extends ScriptsVisitorSupport
{

    /**
     * Holds every entry recorded by fillCacheEntry; being a HashSet, entries that
     * ScriptInfoCacheEntry's equals treats as equal are kept only once.
     */
    private Set<ScriptInfoCacheEntry> cacheEntries = new HashSet<>();

    /**
     * Returns the live set itself, not a copy, so callers see later additions and any change they
     * make alters this visitor's state.
     */
    public Set<ScriptInfoCacheEntry> getCacheEntries()
    {
        return cacheEntries;
    }

    @Override
    public void visitAttributeComputableOnFormScript(Script script, AttributeFqn attributeFqn, ScriptInfo info)
    {
        // Every attribute visit goes through fillAttributeCacheEntry; only the category differs
        // among the four attribute methods.
        fillAttributeCacheEntry(info, attributeFqn, AttributeCategories.COMPUTABLE_ON_FORM, script);
    }

    @Override
    public void visitAttributeComputationScript(Script script, AttributeFqn attributeFqn, ScriptInfo info)
    {
        fillAttributeCacheEntry(info, attributeFqn, AttributeCategories.COMPUTABLE, script);
    }

    @Override
    public void visitAttributeDefaultValueScript(Script script, AttributeFqn attributeFqn, ScriptInfo info)
    {
        fillAttributeCacheEntry(info, attributeFqn, AttributeCategories.DEFAULT_VALUE, script);

    }

    @Override
    public void visitAttributeFiltrationScript(Script script, AttributeFqn attributeFqn, ScriptInfo info)
    {
        fillAttributeCacheEntry(info, attributeFqn, AttributeCategories.FILTRATION, script);
    }

    @Override
    public void visitCtiScript(Script script, ScriptInfo info)
    {
        // CTI and monitoring scripts have no code and no owning classes, so both location and
        // holder objects are stored as null.
        fillCacheEntry(info, OtherCategories.CTI, ScriptHolders.CTI, null, null, script);
    }

    @Override
    public void visitEscalationConditionScript(Script script, String code, ScriptInfo info, @Nullable Collection<ClassFqn> fqns)
    {
        // Uses the same ESCALATION holder as fillEscalationCacheEntry but calls fillCacheEntry
        // directly; fqns may be null and is stored unchanged.
        fillCacheEntry(info, EscalationCategories.CONDITION, ScriptHolders.ESCALATION, code, fqns, script);
    }

    @Override
    public void visitEscalationNotificationCustomizationScript(Script script, String code, ScriptInfo info, Collection<ClassFqn> fqns)
    {
        fillEscalationCacheEntry(info, code, EscalationCategories.NOTIFICATION_CUSTOMIZATION, fqns, script);
    }

    @Override
    public void visitEscalationScript(Script script, String code, ScriptInfo info, Collection<ClassFqn> fqns)
    {
        fillEscalationCacheEntry(info, code, EscalationCategories.SCRIPT, fqns, script);
    }

    @Override
    public void visitEventActionConditionScript(Script script, String code, ScriptInfo info, Collection<ClassFqn> fqns)
    {
        fillCacheEntry(info, EventActionCategories.EVENTACTION_CONDITION, ScriptHolders.EVENT_ACTION, code, fqns, script);
    }

    @Override
    public void visitEventActionNotificationCustomizationScript(Script script, String code, ScriptInfo info, Collection<ClassFqn> fqns)
    {
        fillEventActionCacheEntry(info, code, EventActionCategories.EVENTACTION_NOTIFICATION_CUSTOMIZATION, fqns, script);
    }

    @Override
    public void visitEventActionScript(Script script, String code, ScriptInfo info, Collection<ClassFqn> fqns)
    {
        fillEventActionCacheEntry(info, code, EventActionCategories.EVENTACTION_SCRIPT, fqns, script);
    }

    @Override
    public void visitMailProcessorRuleScript(Script script, String code, ScriptInfo info)
    {
        // Mail processor rules, report templates and scheduler tasks use their code as location
        // and store null as holder objects.
        fillCacheEntry(info, OtherCategories.MAIL_PROCESSOR_RULE, ScriptHolders.MAIL_PROCESSOR_RULE, code, null, script);
    }

    @Override
    public void visitMonitoringScript(Script script, ScriptInfo info)
    {
        fillCacheEntry(info, OtherCategories.MONITORING, ScriptHolders.MONITORING, null, null, script);
    }

    @Override
    public void visitPermissionScript(Script script, String location, ScriptInfo info)
    {
        // Here the location is a combined permission code, which fillPermissionCacheEntry splits
        // into a location and a domain.
        fillPermissionCacheEntry(info, location, script);
    }

    @Override
    public void visitReportTemplateScript(Script script, String code, ScriptInfo info)
    {
        fillCacheEntry(info, OtherCategories.REPORT_TEMPLATE, ScriptHolders.REPORT_TEMPLATE, code, null, script);
    }

    @Override
    public void visitRoleAccessKeyScript(Script script, String code, ScriptInfo info, @Nullable Collection<ClassFqn> fqns)
    {
        // The three role visits differ only in category; fqns may be null and is passed through as
        // the holder objects.
        fillRoleCacheEntry(info, code, RoleCategories.ACCESS, fqns, script);
    }

    @Override
    public void visitRoleOwnersKeyScript(Script script, String code, ScriptInfo info, @Nullable Collection<ClassFqn> fqns)
    {
        fillRoleCacheEntry(info, code, RoleCategories.OWNERS, fqns, script);
    }

    @Override
    public void visitRoleScriptedListFilterScript(Script script, String code, ScriptInfo info, @Nullable Collection<ClassFqn> fqns)
    {
        fillRoleCacheEntry(info, code, RoleCategories.LIST_FILTER, fqns, script);
    }

    @Override
    public void visitSchedulerTaskScript(Script script, String code, ScriptInfo info)
    {
        fillCacheEntry(info, OtherCategories.SCHEDULER_TASK, ScriptHolders.SCHEDULER_TASK, code, null, script);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void visitSCParamAgreementScript(Script agreementScript, ScriptInfo info)
    {
        // SC parameter scripts have no location, and their holder objects are an empty list rather
        // than null.
        fillScParametersCacheEntry(agreementScript, info, SCParametersCategories.AGREEMENTS);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void visitSCParamServicesScript(Script serviceScript, ScriptInfo info)
    {
        fillScParametersCacheEntry(serviceScript, info, SCParametersCategories.SERVICES);
    }

    @Override
    public void visitTimerPauseConditionScript(Script pauseCondition, String code, ScriptInfo info, Collection<ClassFqn> fqns)
    {
        // The four timer visits store the condition script under the TIMER holder with the timer
        // code as location.
        fillTimerCacheEntry(info, code, TimerCategory.PAUSE, fqns, pauseCondition);
    }

    @Override
    public void visitTimerResumeCondition(Script resumeCondition, String code, ScriptInfo info, Collection<ClassFqn> fqns)
    {
        fillTimerCacheEntry(info, code, TimerCategory.RESUME, fqns, resumeCondition);
    }

    @Override
    public void visitTimerStartConditionScript(Script startCondition, String code, ScriptInfo info, Collection<ClassFqn> fqns)
    {
        fillTimerCacheEntry(info, code, TimerCategory.START, fqns, startCondition);
    }

    @Override
    public void visitTimerStopConditionScript(Script stopCondition, String code, ScriptInfo info, Collection<ClassFqn> fqns)
    {
        fillTimerCacheEntry(info, code, TimerCategory.STOP, fqns, stopCondition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void visitWorkflowPostActionScript(Script script, String location, ScriptInfo info)
    {
        // All four workflow visits derive the owning class from the location string in
        // fillWorkflowCacheEntry.
        fillWorkflowCacheEntry(info, location, WorkflowCategory.POSTACTION, script);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void visitWorkflowPostConditionScript(Script script, String location, ScriptInfo info)
    {
        fillWorkflowCacheEntry(info, location, WorkflowCategory.POSTCONDITION, script);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void visitWorkflowPreActionScript(Script script, String location, ScriptInfo info)
    {
        fillWorkflowCacheEntry(info, location, WorkflowCategory.PREACTION, script);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void visitWorkflowPreConditionScript(Script script, String location, ScriptInfo info)
    {
        fillWorkflowCacheEntry(info, location, WorkflowCategory.PRECONDITION, script);
    }

    /**
     * Заполнение записи кеша для атрибута.
     */
    private void fillAttributeCacheEntry(
            ScriptInfo scriptInfo,
            AttributeFqn attributeFqn,
            AttributeCategories scriptCategory,
            Script script)
    {
        // Attribute scripts always get the ATTRIBUTE holder whatever their category.
        ScriptHolders holder = ScriptHolders.ATTRIBUTE;
        // The location is the full attribute identifier as text, while the holder object below is
        // only its class part.
        String locationString = attributeFqn.toString();

        ClassFqn holderObjectIdentificator = attributeFqn.getClassFqn();
        // Wraps the single owning class in a new mutable list, so each entry gets exactly one
        // holder object.
        fillCacheEntry(scriptInfo, scriptCategory, holder, locationString, Lists.newArrayList(holderObjectIdentificator), script);
    }

    /**
     * Заполнение записи кеша.
     */
    private void fillCacheEntry(
            @Nullable ScriptInfo scriptInfo,
            ScriptCategory scriptCategory,
            ScriptHolders holder,
            @Nullable String locationString,
            @Nullable Collection<ClassFqn> holderObjectIdentificator,
            Script script)
    {
        // A null script yields a null body; an entry is still recorded if scriptInfo is present.
        fillCacheEntry(scriptInfo, scriptCategory, holder, locationString, holderObjectIdentificator, script == null ? null : script.getBody());
    }

    /**
     * Заполнение записи кеша.
     */
    private void fillCacheEntry(
            @Nullable ScriptInfo scriptInfo,
            ScriptCategory scriptCategory,
            ScriptHolders holder,
            @Nullable String locationString,
            @Nullable Collection<ClassFqn> holderObjectIdentificator,
            String body)
    {
        // With no ScriptInfo, nothing is recorded and the visit is silently dropped.
        if (scriptInfo != null)
        {
            // All fields are set before the entry is added to the set; mutating it after insertion
            // would misplace it if its hashCode depends on them.
            ScriptInfoCacheEntry cacheEntry = new ScriptInfoCacheEntry(scriptInfo);
            cacheEntry.setHolderType(holder);
            cacheEntry.setLocation(locationString);
            cacheEntry.setScriptHolderObjects(holderObjectIdentificator);
            cacheEntry.setCategory(scriptCategory);
            cacheEntry.setBody(body);
            cacheEntries.add(cacheEntry);
        }
    }

    /**
     * Заполнение записи кеша для эскалации.
     */
    private void fillEscalationCacheEntry(
            ScriptInfo info,
            String code,
            ScriptCategory scriptCategory,
            Collection<ClassFqn> fqns, Script script)
    {
        // Fixes the holder to ESCALATION for both the notification customization and the script
        // categories.
        fillCacheEntry(info, scriptCategory, ScriptHolders.ESCALATION, code, fqns, script);
    }

    /**
     * Заполнение записи кеша для действия по событию.
     */
    private void fillEventActionCacheEntry(
            ScriptInfo info,
            String code,
            ScriptCategory scriptCategory,
            Collection<ClassFqn> fqns, Script script)
    {
        // Fixes the holder to EVENT_ACTION for both the script and the notification customization
        // categories.
        fillCacheEntry(info, scriptCategory, ScriptHolders.EVENT_ACTION, code, fqns, script);
    }

    /**
     * Заполнение записи кеша для скрипта проверки прав.
     */
    private void fillPermissionCacheEntry(ScriptInfo scriptInfo, String code, Script script)
    {
        ScriptHolders holder = ScriptHolders.PERMISSIONS;
        // PermissionCodeUtils splits the combined code; the location part becomes the entry's
        // location.
        String locationString = PermissionCodeUtils.getLocation(code);
        // The domain part names either a class or the global marker checked below.
        String holderObjectIdentificator = PermissionCodeUtils.getDomainCode(code);
        // The "##global" domain means the permission belongs to no class, so holder objects are
        // null; any other domain is parsed into a one-element ClassFqn list.
        ArrayList<ClassFqn> fqnHolder = "##global".equals(holderObjectIdentificator) ? null: Lists.newArrayList(ClassFqn.parse(holderObjectIdentificator));
        fillCacheEntry(scriptInfo, OtherCategories.PERMISSIONS, holder, locationString, fqnHolder, script);
    }

    /**
     * Заполнение записи кеша для ролей
     */
    private void fillRoleCacheEntry(
            ScriptInfo scriptInfo,
            String code,
            RoleCategories scriptCategory,
            Collection<ClassFqn> fqns,
            Script script)
    {
        ScriptHolders holder = ScriptHolders.ROLE;
        // Role entries keep the role code as location.
        fillCacheEntry(scriptInfo, scriptCategory, holder, code, fqns, script);
    }

    private void fillScParametersCacheEntry(Script script, ScriptInfo info, SCParametersCategories category)
    {
        // Collections.emptyList() is immutable, so holder objects for these entries cannot be
        // added to later.
        ScriptInfoVisitor.this.fillCacheEntry(info, category, ScriptHolders.SC_PARAMETERS, null, Collections.emptyList(), script);
    }

    /**
     * Заполнение записи кеша для таймеров
     */
    private void fillTimerCacheEntry(ScriptInfo info, String code, ScriptCategory scriptCategory, Collection<ClassFqn> fqns,
            Script script)
    {
        // Timer category, code and fqns are stored as given; only the holder is fixed.
        fillCacheEntry(info, scriptCategory, ScriptHolders.TIMER, code, fqns, script);
    }

    /**
     * Заполнение записи кеша для рабочих процессов.
     */
    private void fillWorkflowCacheEntry(ScriptInfo info, String location, ScriptCategory category, Script script)
    {
        // The location is stored unchanged, and WorkflowLocationUtils extracts the class text from
        // it, which is parsed into a single ClassFqn holder object.
        fillCacheEntry(info, category, ScriptHolders.WORKFLOW, location, Lists.newArrayList(
                ClassFqn.parse(WorkflowLocationUtils.getClassFqn(location))), script);
    }

}
