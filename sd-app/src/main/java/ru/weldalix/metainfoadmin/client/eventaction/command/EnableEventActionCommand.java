/*
 * Turns a disabled event action on by reusing the toggle's execute. isPossible adds the condition
 * that the action is off, and the command uses the "on" image code.
 */
package ru.weldalix.metainfoadmin.client.eventaction.command;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Команда включения действий
 */
public class EnableEventActionCommand extends ToggleEventActionCommand
{
    @Inject
    public EnableEventActionCommand(@Assisted CommandParam<EventAction, EventAction> param)
    {
        super(param);
    }
    
    @Override
    public boolean isPossible(Object param)
    {
        // Mirrors the disable command, so for any action exactly one of enable or disable passes
        // this flag check.
        return super.isPossible(param) && !((EventAction)param).isOn();
    }
    
    @Override
    protected String getMultiImageCode()
    {
        return "on";
    }
}
