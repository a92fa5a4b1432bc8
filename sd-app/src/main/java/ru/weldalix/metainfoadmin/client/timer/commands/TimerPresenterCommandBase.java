/*
 * Shared base for the timer commands that open a form. Any TimerDefinition is accepted, and
 * execution hands the given timer straight to the callback. Choosing the presenter is left to the
 * subclasses.
 */
package ru.weldalix.metainfoadmin.client.timer.commands;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.PresenterCommandImpl;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;

/**
 * Base class for presenter commands for timer manager.
 *
 */
public abstract class TimerPresenterCommandBase
        extends PresenterCommandImpl<TimerDefinition, TimerDefinition, TimerDefinition>
{
    /**
     * Base constructor of presenter command for timer manager.
     */
    public TimerPresenterCommandBase(CommandParam<TimerDefinition, TimerDefinition> params)
    {
        super(params);
    }

    @Override
    public boolean isPossible(Object obj)
    {
        // instanceof also rejects null, so a null argument gives false.
        return obj instanceof TimerDefinition;
    }

    @Override
    public void onExecute(TimerDefinition value, CallbackDecorator<TimerDefinition, TimerDefinition> callback)
    {
        // The input timer is passed on unchanged as the command's result.
        callback.onSuccess(value);
    }
}
