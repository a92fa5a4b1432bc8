/*
 * Implements every ScriptsVisitor method with an empty body, so a subclass overrides only the
 * script kinds it cares about and every other visit call does nothing. The class is abstract yet
 * declares no abstract methods, so it exists only to be extended. A method added to the interface
 * but given no body here must be implemented by every concrete subclass.
 */
package ru.weldalix.metainfo.shared;

import java.util.Collection;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;

public abstract class ScriptsVisitorSupport implements ScriptsVisitor
{
    /**
     * Parameter names differ from the interface's, which Java allows because overriding matches by
     * types and position only; here the second argument is the string the interface calls uuid.
     */
    @Override
    public void visitAdvImportAfterImportScriptCustomizerScript(Script script, String customizerCode)
    {
    }

    @Override
    public void visitAdvImportAfterProcessScriptCustomizerScript(Script script, String customizerCode)
    {
    }

    @Override
    public void visitAdvImportBeforeProcessItemScriptCustomizerScript(Script script, String customizerCode)
    {
    }

    @Override
    public void visitAdvImportBeforeProcessScriptCustomizerScript(Script script, String customizerCode)
    {
    }

    @Override
    public void visitAdvImportConverterScript(Script script, String fieldCode)
    {
    }

    @Override
    public void visitAdvImportFilterScript(Script script, String filterCode)
    {
    }

    @Override
    public void visitAdvImportScriptMetaclassResolverScript(Script script, String impExpCode)
    {
    }

    @Override
    public void visitAttributeComputableOnFormScript(Script script, AttributeFqn fqn, ScriptInfo info)
    {
    }

    @Override
    public void visitAttributeComputationScript(Script script, AttributeFqn fqn, ScriptInfo info)
    {
    }

    @Override
    public void visitAttributeDefaultValueScript(Script script, AttributeFqn fqn, ScriptInfo info)
    {
    }

    @Override
    public void visitAttributeFiltrationScript(Script script, AttributeFqn fqn, ScriptInfo info)
    {
    }

    @Override
    public void visitCtiScript(Script script, ScriptInfo info)
    {
    }

    @Override
    public void visitEscalationConditionScript(Script script, String code, ScriptInfo info, @Nullable Collection<ClassFqn> metaClasses)
    {
    }

    @Override
    public void visitEscalationNotificationCustomizationScript(Script script, String code, ScriptInfo info,
            Collection<ClassFqn> metaClasses)
    {
    }

    @Override
    public void visitEscalationScript(Script script, String code, ScriptInfo info, Collection<ClassFqn> metaClasses)
    {
    }

    @Override
    public void visitEventActionConditionScript(Script script, String code, ScriptInfo info, Collection<ClassFqn> metaClasses)
    {
    }

    @Override
    public void visitEventActionNotificationCustomizationScript(Script script, String code, ScriptInfo info,
            Collection<ClassFqn> metaClasses)
    {
    }

    @Override
    public void visitEventActionScript(Script script, String code, ScriptInfo info, Collection<ClassFqn> metaClasses)
    {
    }

    @Override
    public void visitMailProcessorRuleScript(Script script, String code, ScriptInfo info)
    {
    }

    @Override
    public void visitMonitoringScript(Script script, ScriptInfo info)
    {
    }

    @Override
    public void visitPermissionScript(Script script, String code, ScriptInfo info)
    {
    }

    @Override
    public void visitReportTemplateScript(Script script, String code, ScriptInfo info)
    {
    }

    @Override
    public void visitRoleAccessKeyScript(Script script, String code, ScriptInfo info, @Nullable Collection<ClassFqn> metaClasses)
    {
    }

    @Override
    public void visitRoleOwnersKeyScript(Script script, String code, ScriptInfo info, @Nullable Collection<ClassFqn> metaClasses)
    {
    }

    @Override
    public void visitRoleScriptedListFilterScript(Script script, String code, ScriptInfo info,
            @Nullable Collection<ClassFqn> metaClasses)
    {
    }

    @Override
    public void visitSchedulerTaskScript(Script script, String code, ScriptInfo info)
    {
    }

    /**
     * The two SC-parameter methods take no code string, only the script and its ScriptInfo.
     */
    @Override
    public void visitSCParamAgreementScript(Script agreementScript, ScriptInfo empty)
    {
    }

    @Override
    public void visitSCParamServicesScript(Script serviceScript, ScriptInfo empty)
    {
    }

    /**
     * Timer methods, like the escalation ones, receive the applicable classes unmarked, so the
     * package default treats the collection as non-null.
     */
    @Override
    public void visitTimerPauseConditionScript(Script script, String code, ScriptInfo info, Collection<ClassFqn> metaClasses)
    {
    }

    @Override
    public void visitTimerResumeCondition(Script script, String code, ScriptInfo info, Collection<ClassFqn> metaClasses)
    {
    }

    @Override
    public void visitTimerStartConditionScript(Script script, String code, ScriptInfo info, Collection<ClassFqn> metaClasses)
    {
    }

    @Override
    public void visitTimerStopConditionScript(Script script, String code, ScriptInfo info, Collection<ClassFqn> metaClasses)
    {
    }

    /**
     * In the workflow methods the interface's location string arrives under the name code.
     */
    @Override
    public void visitWorkflowPostActionScript(Script script, String code, ScriptInfo info)
    {
    }

    @Override
    public void visitWorkflowPostConditionScript(Script script, String code, ScriptInfo info)
    {
    }

    @Override
    public void visitWorkflowPreActionScript(Script script, String code, ScriptInfo info)
    {
    }

    @Override
    public void visitWorkflowPreConditionScript(Script script, String code, ScriptInfo info)
    {
    }
}
