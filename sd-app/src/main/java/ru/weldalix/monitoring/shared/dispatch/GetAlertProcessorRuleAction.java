/*
 * Request without parameters for the current alert processing rule; the reply carries the rule in
 * a SimpleResult.
 */
package ru.weldalix.monitoring.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.monitoring.shared.AlertProcessorRule;

/* Экшн для получения правила обработки тревоги */
public class GetAlertProcessorRuleAction
        implements Action<SimpleResult<AlertProcessorRule>>
{
    public GetAlertProcessorRuleAction()
    {
    }
}
