/*
 * Checks a set of metainformation scripts for validity: each visit method passes the script to
 * ScriptService.isScriptValid and folds the answer into one flag that isValid reports. The flag
 * starts true and can only turn false. After a traversal isValid is true exactly when every
 * visited script was valid, and also when nothing was visited. Every ScriptsVisitor method is
 * overridden here, so no kind of script falls through to the no-op base. The context arguments
 * such as codes, FQNs, ScriptInfo and class collections are ignored.
 */
package ru.weldalix.metainfo.shared;

import java.util.Collection;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;

/**
 * Посетитель скриптов, проверяющий валидность всех посещённых скриптов
 */
@Component
@Scope("prototype")
public class ValidationScriptVisitor extends ScriptsVisitorSupport
{
    /**
     * Field injection by Spring; the service stays null until the container wires the bean, so an
     * instance created with new fails on its first visit.
     */
    @Inject
    private ScriptService scriptService;

    /**
     * Accumulated result shared by all visit methods. Because the bean is prototype-scoped, each
     * lookup from the Spring context yields a new instance starting at true; reusing one instance
     * for a second traversal keeps any false from the first.
     */
    private boolean allScriptsAreValid = true;

    /**
     * Returns the folded flag; before any visit method has run it is just the initial true.
     */
    public boolean isValid()
    {
        return allScriptsAreValid;
    }

    @Override
    public void visitAdvImportAfterImportScriptCustomizerScript(Script script, String customizerCode)
    {
        // The non-short-circuit &= evaluates isScriptValid even after the flag is false, so every
        // script still reaches the service; for example, results valid, invalid, valid give flag
        // values true, false, false.
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitAdvImportAfterProcessScriptCustomizerScript(Script script, String customizerCode)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitAdvImportBeforeProcessItemScriptCustomizerScript(Script script, String customizerCode)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitAdvImportBeforeProcessScriptCustomizerScript(Script script, String customizerCode)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitAdvImportConverterScript(Script script, String fieldCode)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitAdvImportFilterScript(Script script, String filterCode)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitAdvImportScriptMetaclassResolverScript(Script script, String impExpCode)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitAttributeComputableOnFormScript(Script script, AttributeFqn fqn, ScriptInfo info)
    {
        // The AttributeFqn and ScriptInfo are not consulted, so a null ScriptInfo, which the
        // interface allows here, has no effect on the check.
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitAttributeComputationScript(Script script, AttributeFqn fqn, ScriptInfo info)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitAttributeDefaultValueScript(Script script, AttributeFqn fqn, ScriptInfo info)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitAttributeFiltrationScript(Script script, AttributeFqn fqn, ScriptInfo info)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitCtiScript(Script script, ScriptInfo info)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitEscalationConditionScript(Script script, String code, ScriptInfo info, @Nullable Collection<ClassFqn> metaClasses)
    {
        // Only the script decides the result; the code and the applicable classes, which may be
        // null here, are ignored.
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitEscalationNotificationCustomizationScript(Script script, String code, ScriptInfo info,
            Collection<ClassFqn> metaClasses)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitEscalationScript(Script script, String code, ScriptInfo info, Collection<ClassFqn> metaClasses)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitEventActionConditionScript(Script script, String code, ScriptInfo info, Collection<ClassFqn> metaClasses)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitEventActionNotificationCustomizationScript(Script script, String code, ScriptInfo info,
            Collection<ClassFqn> metaClasses)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitEventActionScript(Script script, String code, ScriptInfo info, Collection<ClassFqn> metaClasses)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitMailProcessorRuleScript(Script script, String code, ScriptInfo info)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitMonitoringScript(Script script, ScriptInfo info)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitPermissionScript(Script script, String code, ScriptInfo info)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitReportTemplateScript(Script script, String code, ScriptInfo info)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitRoleAccessKeyScript(Script script, String code, ScriptInfo info, @Nullable Collection<ClassFqn> metaClasses)
    {
        // Role scripts are validated the same way whether or not the class collection is null.
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitRoleOwnersKeyScript(Script script, String code, ScriptInfo info, @Nullable Collection<ClassFqn> metaClasses)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitRoleScriptedListFilterScript(Script script, String code, ScriptInfo info,
            @Nullable Collection<ClassFqn> metaClasses)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitSchedulerTaskScript(Script script, String code, ScriptInfo info)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitSCParamAgreementScript(Script agreementScript, ScriptInfo empty)
    {
        // The same fold as elsewhere; here the script argument is named agreementScript, and the
        // ScriptInfo is unused.
        allScriptsAreValid &= scriptService.isScriptValid(agreementScript);
    }

    @Override
    public void visitSCParamServicesScript(Script serviceScript, ScriptInfo empty)
    {
        allScriptsAreValid &= scriptService.isScriptValid(serviceScript);
    }

    @Override
    public void visitTimerPauseConditionScript(Script script, String code, ScriptInfo info, Collection<ClassFqn> metaClasses)
    {
        // Timer conditions are checked like any other script; a false here leaves isValid false
        // for the rest of the traversal.
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitTimerResumeCondition(Script script, String code, ScriptInfo info, Collection<ClassFqn> metaClasses)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitTimerStartConditionScript(Script script, String code, ScriptInfo info, Collection<ClassFqn> metaClasses)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitTimerStopConditionScript(Script script, String code, ScriptInfo info, Collection<ClassFqn> metaClasses)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitWorkflowPostActionScript(Script script, String code, ScriptInfo info)
    {
        // Workflow scripts are identified by location in the interface, but only the script itself
        // reaches the service.
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitWorkflowPostConditionScript(Script script, String code, ScriptInfo info)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitWorkflowPreActionScript(Script script, String code, ScriptInfo info)
    {
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }

    @Override
    public void visitWorkflowPreConditionScript(Script script, String code, ScriptInfo info)
    {
        // A script kind added to the interface needs a matching override here, since the base
        // class's no-op would leave it unchecked and never lower the flag.
        allScriptsAreValid &= scriptService.isScriptValid(script);
    }
}
