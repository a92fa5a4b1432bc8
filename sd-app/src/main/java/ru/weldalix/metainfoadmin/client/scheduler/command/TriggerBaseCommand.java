/*
 * Abstract base for trigger-page action commands. It stores a task code, a trigger and a typed
 * callback, all set through init, and routes every execute entry point to the three-argument
 * execute that subclasses override. The inherited executeInt takes no arguments and uses the
 * stored state, so init must be called first.
 */
package ru.weldalix.metainfoadmin.client.scheduler.command;

import java.util.logging.Logger;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.actionbar.ActionCommandBase;
import ru.weldalix.metainfo.shared.scheduler.Trigger;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskMessages;

/**
 * Команды для страницы триггера
 */
public abstract class TriggerBaseCommand<T> extends ActionCommandBase
{
    protected final Logger LOG = Logger.getLogger(this.getClass().getName());

    @Inject
    SchedulerTaskMessages messages;

    Trigger trigger;
    OnStartCallback<T> callback;
    private String schTaskCode;
    public TriggerBaseCommand()
    {
        this(true);
    }

    public TriggerBaseCommand(boolean lockDisplay)
    {
        super(lockDisplay);
    }

    public void execute(OnStartCallback<T> callback)
    {
        execute(schTaskCode, trigger, callback);
    }

    /**
     * The default is a no-op, so a subclass that does not override this method does nothing when
     * executed.
     */
    public void execute(String schTaskCode, Trigger trigger, OnStartCallback<T> callback)
    {
        // do nothing by default, impl me in children!
    }

    public void execute(Trigger trigger)
    {
        execute(schTaskCode, trigger, callback);
    }

    @Override
    public void executeInt()
    {
        execute(schTaskCode, trigger, callback);
    }

    /**
     * Each two-argument init overload keeps the field it does not take: this one reuses the
     * current trigger, and the next one reuses the current callback.
     */
    public TriggerBaseCommand<T> init(String schTaskCode, OnStartCallback<T> callback)
    {
        return init(schTaskCode, trigger, callback);
    }

    public TriggerBaseCommand<T> init(String schTaskCode, Trigger trigger)
    {
        return init(schTaskCode, trigger, callback);
    }

    public TriggerBaseCommand<T> init(String schTaskCode, Trigger trigger, OnStartCallback<T> callback)
    {
        this.trigger = trigger;
        this.callback = callback;
        this.schTaskCode = schTaskCode;
        return this;
    }
}
