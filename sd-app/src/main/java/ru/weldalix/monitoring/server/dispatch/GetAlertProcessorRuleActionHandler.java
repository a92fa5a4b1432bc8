/*
 * Serves the read-only request for the alert processing rule. After checking admin rights, it
 * wraps the rule from the monitoring storage service in a SimpleResult, inside the read
 * transaction that the base handler sets up.
 */
package ru.weldalix.monitoring.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.monitoring.server.MonitoringStorageService;
import ru.weldalix.monitoring.shared.AlertProcessorRule;
import ru.weldalix.monitoring.shared.dispatch.GetAlertProcessorRuleAction;

/* Обработчик экшна для получения правила обработки тревоги */
@Component
public class GetAlertProcessorRuleActionHandler
        extends TransactionalReadActionHandler<GetAlertProcessorRuleAction, SimpleResult<AlertProcessorRule>>
{
    @Inject
    MonitoringStorageService storageService;

    public GetAlertProcessorRuleActionHandler()
    {
        // The action class passed to the base class ties this handler to
        // GetAlertProcessorRuleAction requests.
        super(GetAlertProcessorRuleAction.class);
    }

    @Override
    public SimpleResult<AlertProcessorRule> executeInTransaction(GetAlertProcessorRuleAction action,
        ExecutionContext context)
        throws DispatchException
    {
        AdminChecker.check();
        // AdminChecker.check() runs first, so storage is read only after the check returns without
        // throwing.
        return new SimpleResult<>(storageService.getAlertProcessorRule());
    }
}
