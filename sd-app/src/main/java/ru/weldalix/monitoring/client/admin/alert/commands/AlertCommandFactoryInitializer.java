/*
 * Registers the edit, enable and disable rule command providers with the shared CommandFactory,
 * under the codes that the rule panel's toolbar buttons use. The work happens in the constructor,
 * so it runs once, when GIN creates this eager singleton.
 */
package ru.weldalix.monitoring.client.admin.alert.commands;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.monitoring.shared.AlertProcessorRule;

public class AlertCommandFactoryInitializer
{
    @Inject
    public AlertCommandFactoryInitializer(CommandFactory factory, 
            CommandFactory.CommandProvider<EditAlertProcessorRuleCommand, CommandParam<AlertProcessorRule, AlertProcessorRule>> editAlertProcessorProvider,
            CommandFactory.CommandProvider<EnableAlertProcessorRuleCommand, CommandParam<AlertProcessorRule, AlertProcessorRule>> enableAlertProcessorProvider,
            CommandFactory.CommandProvider<DisableAlertProcessorRuleCommand, CommandParam<AlertProcessorRule, AlertProcessorRule>> disableAlertProcessorProvider)
    {
        // These codes are the same constants passed to addTool, which is how a toolbar button
        // reaches its command.
        factory.register(AlertProcessorCommandCode.EDIT_ALERT_PROCESSOR_RULE, editAlertProcessorProvider);
        factory.register(AlertProcessorCommandCode.ENABLE_ALERT_PROCESSOR_RULE, enableAlertProcessorProvider);
        factory.register(AlertProcessorCommandCode.DISABLE_ALERT_PROCESSOR_RULE, disableAlertProcessorProvider);
    }
}
