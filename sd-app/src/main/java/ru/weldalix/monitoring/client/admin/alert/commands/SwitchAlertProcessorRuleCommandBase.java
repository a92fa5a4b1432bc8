/*
 * Shared logic of the switch-on and switch-off commands. execute inverts the enabled flag of the
 * rule held in the param and saves it through the metainfo modification service; the param's
 * callback receives the result. Subclasses decide only when the command is possible and which
 * image code it shows.
 */
package ru.weldalix.monitoring.client.admin.alert.commands;

import com.google.gwt.resources.client.ImageResource;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.monitoring.shared.AlertProcessorRule;

public abstract class SwitchAlertProcessorRuleCommandBase
        extends BaseCommandImpl<AlertProcessorRule, AlertProcessorRule>
{
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    public SwitchAlertProcessorRuleCommandBase(CommandParam<AlertProcessorRule, AlertProcessorRule> param)
    {
        super(param);
    }

    @Override
    public void execute(CommandParam<AlertProcessorRule, AlertProcessorRule> param)
    {
        AlertProcessorRule alertProcessorRule = param.getValue();
        // Inverting works for both subclasses because of their isPossible checks. For example, an
        // enabled rule is offered only to disable, which sets the flag to false.
        alertProcessorRule.setEnabled(!alertProcessorRule.isEnabled());
        metainfoModificationService.saveAlertProcessorRule(alertProcessorRule,
                param.getCallback());
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.green_circle();
    }

}
