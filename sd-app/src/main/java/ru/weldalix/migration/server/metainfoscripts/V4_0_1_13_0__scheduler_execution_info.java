/*
 * Copies each scheduler task's last execution date into the execution-info store. Every task is
 * saved again through SchedulerDaoService, then executionInfoDao.save is called with its code,
 * null and that date.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;
import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.server.scheduler.SchedulerDaoService;
import ru.weldalix.core.server.scheduler.SchedulerTaskExecutionInfoDao;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Переносим данные из scheduler_task в scheduler_task_execution_info
 */
public class V4_0_1_13_0__scheduler_execution_info extends JavaMigrationScript
{
    @Inject
    SchedulerDaoService schedulingDaoService;

    @Inject
    SchedulerTaskExecutionInfoDao executionInfoDao;
    @Inject
    private MetainfoMigrationUtils metainfoMigrationUtils;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);

        // With an empty task collection, nothing is written.
        Collection<SchedulerTask> tasks = schedulingDaoService.getSchedulerTasks();

        for (SchedulerTask task : tasks)
        {
            // пересохраняем задачу и переносим дату последнего выполнения в scheduler_task_execution_info
            schedulingDaoService.saveSchedulerTask(task);
            executionInfoDao.save(task.getCode(), null, task.getLastExecutionDate());
        }
    }
}
