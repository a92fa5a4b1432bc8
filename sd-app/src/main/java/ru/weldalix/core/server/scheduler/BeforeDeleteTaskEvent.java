/*
 * AbstractCancelMessage for deleting a scheduler task; the constructor takes the SchedulerTask
 * itself as the message source.
 */
package ru.weldalix.core.server.scheduler;

import ru.weldalix.metainfo.server.AbstractCancelMessage;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

/**
 * Данное событие наступает<br/>
 * Перед удалением задачи
 */
public class BeforeDeleteTaskEvent extends AbstractCancelMessage {

    private static final long serialVersionUID = 3176206977356226536L;

    public BeforeDeleteTaskEvent(SchedulerTask source) {
        super(source);
    }


}
