/*
 * Quartz job that turns a scheduled advanced-import task into a queued run request carrying the
 * task's configuration code. DisallowConcurrentExecution keeps two runs of the same job definition
 * from overlapping, and PersistJobDataAfterExecution stores the job data map back after each run.
 */
package ru.weldalix.advimport.server.scheduler;

import java.util.HashMap;

import javax.inject.Inject;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.PersistJobDataAfterExecution;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.AdvImportQueueSender;
import ru.weldalix.advimport.server.RunImportMessage;
import ru.weldalix.advimport.shared.AdvImportSchedulerTask;
import ru.weldalix.core.server.scheduler.AbstractJob;

/**
 * Quartz job для запуска задания расширенного импорта объектов
 */
@Component("AdvImportSchedulerTask_Runnable")
@Scope("prototype")
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class AdvImportSchedulerJob extends AbstractJob<AdvImportSchedulerTask>
{

    @Inject
    AdvImportQueueSender sender;

    @Override
    public void runTask(HashMap<String, Object> bindings)
    {
        // taskInfo is the inherited task description; its configuration code names which import
        // configuration the queued message asks to run.
        sender.send(new RunImportMessage(taskInfo.getConfigurationCode()));
    }
}
