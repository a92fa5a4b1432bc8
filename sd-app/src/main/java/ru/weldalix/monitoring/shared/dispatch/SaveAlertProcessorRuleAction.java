/*
 * Request carrying an alert processing rule to save; the reply holds the rule read back after
 * saving.
 */
package ru.weldalix.monitoring.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.monitoring.shared.AlertProcessorRule;

/* Экшн для сохранения правила обработки тревоги */
public class SaveAlertProcessorRuleAction
        implements Action<SimpleResult<AlertProcessorRule>>
{
    /**
     * Stays null after the no-argument constructor until setAlertProcessorRule is called. The save
     * handler stores this value as the new rule.
     */
    private AlertProcessorRule alertProcessorRule;

    public SaveAlertProcessorRuleAction()
    {
    }

    public SaveAlertProcessorRuleAction(AlertProcessorRule alertProcessorRule)
    {
        this.alertProcessorRule = alertProcessorRule;
    }

    public AlertProcessorRule getAlertProcessorRule()
    {
        return alertProcessorRule;
    }

    /**
     * Returns this so the request can be built in one chained expression.
     */
    public SaveAlertProcessorRuleAction setAlertProcessorRule(AlertProcessorRule alertProcessorRule)
    {
        this.alertProcessorRule = alertProcessorRule;
        return this;
    }
}
