/*
 * Declares a callback for each kind of script held in metainformation, so one implementation can
 * handle scripts from advanced import, attributes, escalations, event actions, roles, timers,
 * workflow and other settings by overriding the matching methods. Every method takes the Script
 * first, then whatever says where it sits: a string code, uuid or location, an AttributeFqn, and
 * for some kinds a ScriptInfo and the classes the setting applies to. Every method is void, so an
 * implementation that computes something must keep the result in its own fields.
 */
package ru.weldalix.metainfo.shared;

import java.util.Collection;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;

/**
 * Посетитель скриптов метаинформации
 * <b>Обратите внимание, что ScriptInfo могут быть null</b>
 */
public interface ScriptsVisitor
{
    /**
     * The advanced-import methods receive only the script and a string identifier; no ScriptInfo
     * is passed for them.
     */
    void visitAdvImportAfterImportScriptCustomizerScript(Script afterImport, String uuid);

    void visitAdvImportAfterProcessScriptCustomizerScript(Script afterProcess, String uuid);

    void visitAdvImportBeforeProcessItemScriptCustomizerScript(Script beforeProcessItem, String uuid);

    void visitAdvImportBeforeProcessScriptCustomizerScript(Script beforeProcess, String uuid);

    void visitAdvImportConverterScript(Script script, String uuid);

    void visitAdvImportFilterScript(Script script, String uuid);

    void visitAdvImportScriptMetaclassResolverScript(Script script, String uuid);

    /**
     * The four attribute methods identify the script by the AttributeFqn of its attribute and may
     * receive a null ScriptInfo.
     */
    void visitAttributeComputableOnFormScript(Script script, AttributeFqn attributeFqn, @Nullable ScriptInfo empty);

    void visitAttributeComputationScript(Script script, AttributeFqn attributeFqn, @Nullable ScriptInfo empty);

    void visitAttributeDefaultValueScript(Script script, AttributeFqn attributeFqn, @Nullable ScriptInfo empty);

    void visitAttributeFiltrationScript(Script script, AttributeFqn attributeFqn, @Nullable ScriptInfo empty);

    void visitCtiScript(Script script, @Nullable ScriptInfo empty);

    void visitEscalationConditionScript(Script condition, String code, @Nullable ScriptInfo scriptInfo,
            Collection<ClassFqn> applicableToClasses);

    void visitEscalationNotificationCustomizationScript(Script customizer, String code,
            @Nullable ScriptInfo scriptInfo, Collection<ClassFqn> applicableToClasses);

    void visitEscalationScript(Script script, String code, @Nullable ScriptInfo scriptInfo,
            Collection<ClassFqn> applicableToClasses);

    void visitEventActionConditionScript(Script condition, String code, @Nullable ScriptInfo scriptInfo,
            Collection<ClassFqn> applicableToClasses);

    void visitEventActionNotificationCustomizationScript(Script customizer, String code,
            @Nullable ScriptInfo scriptInfo, Collection<ClassFqn> applicableToClasses);

    void visitEventActionScript(Script script, String code, @Nullable ScriptInfo scriptInfo,
            Collection<ClassFqn> applicableToClasses);

    void visitMailProcessorRuleScript(Script script, String code, @Nullable ScriptInfo empty);

    void visitMonitoringScript(Script script, @Nullable ScriptInfo empty);

    void visitPermissionScript(Script script, String code, @Nullable ScriptInfo empty);

    void visitReportTemplateScript(Script script, String code, @Nullable ScriptInfo empty);

    void visitRoleAccessKeyScript(Script script, String code, @Nullable ScriptInfo empty, @Nullable Collection<ClassFqn> fqns);

    void visitRoleOwnersKeyScript(Script script, String code, ScriptInfo info, @Nullable Collection<ClassFqn> fqns);

    void visitRoleScriptedListFilterScript(Script script, String code, ScriptInfo info,
            @Nullable Collection<ClassFqn> fqns);

    void visitSchedulerTaskScript(Script script, String code, ScriptInfo empty);

    void visitSCParamAgreementScript(Script agreementScript, ScriptInfo empty);

    void visitSCParamServicesScript(Script serviceScript, ScriptInfo empty);

    void visitTimerPauseConditionScript(Script condition, String code, ScriptInfo scriptInfo,
            Collection<ClassFqn> applicableToClasses);

    void visitTimerResumeCondition(Script condition, String code, ScriptInfo scriptInfo,
            Collection<ClassFqn> applicableToClasses);

    void visitTimerStartConditionScript(Script condition, String code, ScriptInfo scriptInfo,
            Collection<ClassFqn> applicableToClasses);

    void visitTimerStopConditionScript(Script condition, String code, ScriptInfo scriptInfo,
            Collection<ClassFqn> applicableToClasses);

    /**
     * The workflow methods pass a location string in place of a code and give no class collection.
     */
    void visitWorkflowPostActionScript(Script script, String location, ScriptInfo scriptInfo);

    void visitWorkflowPostConditionScript(Script script, String location, ScriptInfo scriptInfo);

    void visitWorkflowPreActionScript(Script script, String location, ScriptInfo scriptInfo);

    void visitWorkflowPreConditionScript(Script script, String location, ScriptInfo scriptInfo);
}
