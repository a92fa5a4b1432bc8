/*
 * Scheduler job that runs a task's script. It is a prototype-scoped Spring bean named
 * ExecuteScriptTask_Runnable, so each lookup gives a new instance. Its Quartz annotations keep job
 * data after each run and stop one job detail from running concurrently.
 */
package ru.weldalix.core.server.scheduler;

import java.util.HashMap;

import javax.inject.Inject;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.PersistJobDataAfterExecution;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.shared.Script;
import ru.weldalix.metainfo.shared.scheduler.ExecuteScriptTask;

/**
 * Выполнения процедуры
 */
@Component("ExecuteScriptTask_Runnable")
@Scope("prototype")
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class ExecuteScriptSchedulerJob extends AbstractJob<ExecuteScriptTask>
{

    @Inject
    private ScriptService scriptService;

    @Inject
    private AuthorizationRunnerService authorizeRunner;

    @Override
    public void runTask(final HashMap<String, Object> bindings)
    {
        // NEW starts a separate transaction for the script, with the super-user run and the script
        // execution inside it.
        TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
        {
            @Override
            public void run()
            {
                authorizeRunner.runAsSuperUser("script", "script", new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // taskInfo was loaded by AbstractJob before runTask, and bindings already
                        // carries currentTaskInfo.
                        scriptService.execute(new Script(taskInfo.getScript(), taskInfo.getScriptInfo()), bindings);
                    }
                });
            }
        });
    }

}
