/*
 * Binds the periodical sequence named "scheduler-task", taken from the inherited sequenceDao, to
 * the scheduler task id generator. restartGenerator restarts that generator from the given id and
 * task, then calls clear on it, in that order.
 */
package ru.weldalix.metainfo.server.spi;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.naming.spi.PeriodicalSequence;
import ru.weldalix.core.server.scheduler.TaskIdGenerator;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

@Component
public class SchedulerTaskSequenceUpdater
    extends SequenceUpdater<SchedulerTask>
{
    @Inject
    private TaskIdGenerator taskIdGenerator;

    @Override
    public PeriodicalSequence getSequence()
    {
        return sequenceDao.get("scheduler-task");
    }

    @Override
    public void restartGenerator(int id, SchedulerTask task)
    {
        taskIdGenerator.restart(id, task);
        taskIdGenerator.clear();
    }
}
