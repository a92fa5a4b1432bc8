/*
 * Switch-off command for the alert processor rule: it is possible only for a rule that is
 * currently enabled, and it shows the "off" image.
 */
package ru.weldalix.monitoring.client.admin.alert.commands;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.monitoring.shared.AlertProcessorRule;

public class DisableAlertProcessorRuleCommand extends SwitchAlertProcessorRuleCommandBase
{
    @Inject
    public DisableAlertProcessorRuleCommand(@Assisted CommandParam<AlertProcessorRule, AlertProcessorRule> param)
    {
        super(param);
    }
    
    @Override
    public boolean isPossible(Object input)
    {
        // Example: an enabled rule gives true, while a disabled rule or any non-rule input gives
        // false.
        return input instanceof AlertProcessorRule && ((AlertProcessorRule)input).isEnabled();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "off";
    }
}
