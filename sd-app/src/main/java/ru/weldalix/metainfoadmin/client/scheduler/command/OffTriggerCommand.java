/*
 * Disables a trigger. The parent class flips the flag and saves the trigger, and isPossible offers
 * the command only for a Trigger that is currently enabled.
 */
package ru.weldalix.metainfoadmin.client.scheduler.command;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.scheduler.Trigger;

/**
 * Команда выключения триггера в расписании
 */
public class OffTriggerCommand extends ChangeTriggerStatusCommand
{
    @Inject
    public OffTriggerCommand(@Assisted CommandParam<Trigger, Trigger> param)
    {
        super(param);
    }

    @Override
    public boolean isPossible(Object input)
    {
        // Any other input, including null, makes the command unavailable.
        if (!(input instanceof Trigger))
        {
            return false;
        }
        Trigger trigger = (Trigger)input;
        return trigger.isEnabled();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "off";
    }

}
