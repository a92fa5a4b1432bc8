/*
 * Turns an enabled event action off by reusing the toggle's execute. It adds a condition to
 * isPossible so the command is offered only for actions that are on, and it uses the "off" image.
 */
package ru.weldalix.metainfoadmin.client.eventaction.command;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Команда отключения действий
 */
public class DisableEventActionCommand extends ToggleEventActionCommand
{
    @Inject
    public DisableEventActionCommand(@Assisted CommandParam<EventAction, EventAction> param)
    {
        super(param);
    }

    @Override
    public boolean isPossible(Object param)
    {
        // && stops evaluation when the inherited check fails, so the cast runs only after that
        // check passes.
        return super.isPossible(param) && ((EventAction)param).isOn();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "off";
    }
}
