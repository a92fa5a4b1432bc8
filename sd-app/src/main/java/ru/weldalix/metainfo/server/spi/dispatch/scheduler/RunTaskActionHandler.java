/*
 * Runs a scheduler task at once inside a transaction and returns the task as reloaded afterwards.
 * It checks admin rights, reads the task, forces a run and saves one shared start time for the
 * task and for each of its triggers. It then recalculates each periodic trigger from that time and
 * reads the task again from the Quartz service.
 */
package ru.weldalix.metainfo.server.spi.dispatch.scheduler;

import java.util.Date;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.scheduler.QuartzSchedulingService;
import ru.weldalix.core.server.scheduler.SchedulerDaoService;
import ru.weldalix.core.server.scheduler.SchedulerTaskExecutionInfoDao;
import ru.weldalix.core.server.scheduler.SchedulingService;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.RunTaskAction;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.Trigger;

/**
 * Серверный хендлер действия "выполнить задачу"
 *
 */
@Component
public class RunTaskActionHandler extends TransactionalActionHandler<RunTaskAction, SimpleResult<SchedulerTask>>
{
    @Inject
    SchedulingService schedulingService;

    @Inject
    SchedulerDaoService schedulerDaoService;

    @Inject
    QuartzSchedulingService quartzSchedulingService;

    @Inject
    SchedulerTaskExecutionInfoDao schedulerTaskExecutionInfoDao;

    public RunTaskActionHandler()
    {
        super(RunTaskAction.class);
    }

    @Override
    public SimpleResult<SchedulerTask> executeInTransaction(RunTaskAction action, ExecutionContext context) throws DispatchException
    {
        // Called first, so the permission check comes before the task is read or run.
        AdminChecker.check();
        // Loaded before the run so that its trigger list drives the loop below.
        SchedulerTask task = schedulerDaoService.getSchedulerTask(action.getTaskCode());
        // One timestamp, taken before forceRun, is reused for every save and recalculation.
        Date currentTime = new Date();
        //запускаем выполнение задачи
        schedulingService.forceRun(action.getTaskCode());
        //время запуска задачи - и для задачи без расписаний
        schedulerTaskExecutionInfoDao.save(action.getTaskCode(), null, currentTime);
        //пересчитываем время следующего запуска для всех периодический расписаний этой задачи
        for (Trigger t : task.getTrigger())
        {
            // Each trigger gets its own record under its code, next to the null-code record saved
            // above.
            schedulerTaskExecutionInfoDao.save(action.getTaskCode(), t.getCode(), currentTime);
            quartzSchedulingService.recalcPeriodicTrigger(t.getCode(), action.getTaskCode(), currentTime);
        }

        // Re-read after the recalculation rather than returning the copy loaded at the start.
        task = quartzSchedulingService.getSchedulerTask(action.getTaskCode());

        return new SimpleResult<SchedulerTask>(task);
    }
}
