/*
 * AbstractCancelMessage for saving a scheduler task. The new task is the message source, and the
 * previous version, possibly null, is held in oldValue.
 */
package ru.weldalix.core.server.scheduler;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.metainfo.server.AbstractCancelMessage;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

/**
 * Данное событие наступает<br/>
 * перед сохранением задачи
 */
public class BeforeSaveTaskEvent extends AbstractCancelMessage
{

    private static final long serialVersionUID = 335503460172964059L;

    /**
     * Старое значение
     */
    @CheckForNull
    private SchedulerTask oldValue = null;


    public BeforeSaveTaskEvent(SchedulerTask newValue, @Nullable SchedulerTask oldValue)
    {
        super(newValue);
        setOldValue(oldValue);
    }

    @CheckForNull
    public SchedulerTask getOldValue()
    {
        return this.oldValue;
    }

    /**
     * Returns this so the setter can be chained; the constructor also routes its oldValue through
     * it.
     */
    public BeforeSaveTaskEvent setOldValue(@Nullable SchedulerTask oldValue)
    {
        this.oldValue = oldValue;
        return this;
    }

}
