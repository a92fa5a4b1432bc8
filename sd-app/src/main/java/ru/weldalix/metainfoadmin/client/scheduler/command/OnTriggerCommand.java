/*
 * Enables a trigger through the parent's flip-and-save. isPossible offers it only for a Trigger
 * that is disabled, which mirrors OffTriggerCommand, so exactly one of the two applies to any
 * given trigger.
 */
package ru.weldalix.metainfoadmin.client.scheduler.command;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.scheduler.Trigger;

/**
 * Команда включения триггера в расписании.
 */
public class OnTriggerCommand extends ChangeTriggerStatusCommand
{
    @Inject
    public OnTriggerCommand(@Assisted CommandParam<Trigger, Trigger> param)
    {
        super(param);
    }

    @Override
    public boolean isPossible(Object input)
    {
        // Input that is not a Trigger, null included, is rejected.
        if (!(input instanceof Trigger))
        {
            return false;
        }
        Trigger trigger = (Trigger)input;
        return !trigger.isEnabled();
    }

    @Override
    protected String getMultiImageCode() {
        return "on";
    }

}
