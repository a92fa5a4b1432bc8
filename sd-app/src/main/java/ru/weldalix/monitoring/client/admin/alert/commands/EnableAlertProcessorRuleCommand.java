/*
 * Switch-on command for the alert processor rule: it is possible only for a rule that is currently
 * disabled, and it shows the "on" image.
 */
package ru.weldalix.monitoring.client.admin.alert.commands;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.monitoring.shared.AlertProcessorRule;

public class EnableAlertProcessorRuleCommand extends SwitchAlertProcessorRuleCommandBase
{
    @Inject
    public EnableAlertProcessorRuleCommand(@Assisted CommandParam<AlertProcessorRule, AlertProcessorRule> param)
    {
        super(param);
    }
    
    @Override
    public boolean isPossible(Object input)
    {
        // This is the exact negation of the disable check, so for any rule only one of the two
        // switch commands is possible.
        return input instanceof AlertProcessorRule && !((AlertProcessorRule)input).isEnabled();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "on";
    }
    
}
