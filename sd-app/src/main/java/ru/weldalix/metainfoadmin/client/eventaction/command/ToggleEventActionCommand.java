/*
 * Flips an event action's on flag and saves the action through the modification service. Enable
 * and disable subclasses reuse this execute and only narrow isPossible and the image code.
 */
package ru.weldalix.metainfoadmin.client.eventaction.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Команда включения/выключения действий
 */
public class ToggleEventActionCommand extends BaseCommandImpl<EventAction, EventAction>
{
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    @Inject
    public ToggleEventActionCommand(@Assisted CommandParam<EventAction, EventAction> param)
    {
        super(param);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(CommandParam<EventAction, EventAction> param)
    {
        EventAction eventAction = param.getValue();
        // Example: an action with on = true gives enabled = false, so it is saved as off.
        boolean enabled = !eventAction.isOn();
        // The flag is changed on the parameter's own object before the call, so the caller's
        // instance holds the new state whether or not the save succeeds.
        eventAction.setOn(enabled);
        metainfoModificationService.saveEventAction(eventAction, param.getCallback());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageResource getIcon()
    {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getMultiImageCode()
    {
        // Shares the "on" image code with the enable command.
        return "on";
    }

}
