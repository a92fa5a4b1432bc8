/*
 * Stores an alert processing rule sent by the client and returns the rule as stored. Inside a
 * transaction it checks admin rights, reads the current rule, passes the old and new rules to the
 * script info cache service, and saves the new rule. It then dispatches a
 * GetAlertProcessorRuleAction, so the reply comes from the same read path the get handler uses.
 */
package ru.weldalix.monitoring.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.monitoring.server.MonitoringStorageService;
import ru.weldalix.monitoring.shared.AlertProcessorRule;
import ru.weldalix.monitoring.shared.dispatch.GetAlertProcessorRuleAction;
import ru.weldalix.monitoring.shared.dispatch.SaveAlertProcessorRuleAction;

/* Обработчик экшна для сохранения правила обработки тревоги */

@Component
public class SaveAlertProcessorRuleActionHandler
        extends TransactionalActionHandler<SaveAlertProcessorRuleAction, SimpleResult<AlertProcessorRule>>
{
    @Inject private MonitoringStorageService storageService;
    @Inject private Dispatch dispatch;
    @Inject
    public ScriptInfoCacheService cacheService;

    public SaveAlertProcessorRuleActionHandler()
    {
        super(SaveAlertProcessorRuleAction.class);
    }

    @Override
    public SimpleResult<AlertProcessorRule> executeInTransaction(SaveAlertProcessorRuleAction action,
        ExecutionContext context)
        throws DispatchException
    {
        AdminChecker.check();
        // The rule is read before saveAlertProcessorRule, so the value handed over as the old rule
        // is the one stored before this request.
        AlertProcessorRule oldRule = storageService.getAlertProcessorRule();
        AlertProcessorRule newRule = action.getAlertProcessorRule();
        // The cache service gets both rules before the new one is saved.
        cacheService.addAlertProcessorInfo(oldRule, newRule);
        storageService.saveAlertProcessorRule(newRule);

        // The reply comes from a fresh get action, which runs the admin check again and reads the
        // rule back from storage instead of returning newRule.
        return dispatch.execute(new GetAlertProcessorRuleAction());
    }
 }
