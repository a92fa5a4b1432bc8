/*
 * Controls the Quartz scheduler bean named quartzScheduler together with its suspendable scheduler
 * data source, and builds snapshots of trigger state. QuartzStatus walks every job group, job and
 * trigger once at construction and keeps one TriggerStatus per trigger, marked running when a
 * currently executing job context carries the same trigger key. suspendScheduler puts the
 * scheduler into standby, then refuses or interrupts running jobs, waits until none remain and
 * only then suspends the data source. resumeScheduler works the other way round: it resumes the
 * data source first, then starts the scheduler.
 */
package ru.weldalix.core.server.scheduler;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.impl.matchers.GroupMatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.jta.ds.SuspendableDataSource;

/**
 * Singleton объект для управления Quartz-шедулером.
 */
@Component("quartzManager")
public class QuartzManager
{
    /**
     * Статистическое состояние Quartz-шедулера.
     */
    public static class QuartzStatus
    {
        /**
         * Filled only by the constructor, one entry per trigger in group, job, trigger order;
         * later changes in the scheduler are not reflected.
         */
        private List<TriggerStatus> statuses = new LinkedList<TriggerStatus>();

        /**
         * Immutable view of one trigger; each of the three time fields holds Date.toString() of
         * that time, or the literal "never" when Quartz returns null for it.
         */
        public static class TriggerStatus
        {
            public final String group;
            public final String jobName;
            public final String triggerName;
            public final boolean running;
            public final String nextFireTime;
            public final String previousFireTime;
            public final String finalFireTime;

            public TriggerStatus(final String group, final String jobName,
                    final String triggerName, final boolean running, final String nextFireTime,
                    final String previousFireTime, final String finalFireTime)
            {
                super();
                this.group = group;
                this.jobName = jobName;
                this.triggerName = triggerName;
                this.running = running;
                this.nextFireTime = nextFireTime;
                this.previousFireTime = previousFireTime;
                this.finalFireTime = finalFireTime;
            }

        }

        /**
         * The executing-job list is read once, before the walk, so every running flag is measured
         * against the same moment. A job with two triggers yields two entries; a job with no
         * triggers yields none.
         */
        public QuartzStatus(final Scheduler sched) throws SchedulerException
        {
            final List<JobExecutionContext> executingJobs = sched.getCurrentlyExecutingJobs();
            List<String> groupNames = sched.getJobGroupNames();
            for( String groupName : groupNames )
            {
                GroupMatcher<JobKey> matcher = GroupMatcher.jobGroupEquals(groupName);
                Set<JobKey> jKeys = sched.getJobKeys(matcher);
                for( JobKey jobKey : jKeys )
                {
                    List<? extends Trigger> triggers = sched.getTriggersOfJob(jobKey);
                    for( Trigger trigger : triggers )
                    {
                        String group = groupName;
                        String jobName = jobKey.getName();
                        String triggerName = trigger.getKey().getName();
                        // A trigger with no end, for which Quartz gives a null final fire time, is
                        // shown as "never"; next and previous fire times below follow the same
                        // rule.
                        String finalFireTime = (trigger.getFinalFireTime() != null
                                ? trigger.getFinalFireTime().toString()
                                : "never");
                        String nextFireTime = (trigger.getNextFireTime() != null
                                ? trigger.getNextFireTime().toString()
                                : "never");
                        String previousFireTime = (trigger.getPreviousFireTime() != null
                                ? trigger.getPreviousFireTime().toString()
                                : "never");
                        boolean running = false;
                        // The trigger counts as running if any executing context was fired by it;
                        // n triggers and m running jobs cost n*m key comparisons.
                        for( JobExecutionContext ctx : executingJobs )
                        {
                            if( ctx.getTrigger().getKey().equals(trigger.getKey()) )
                            {
                                running = true;
                                break;
                            }
                        }
                        TriggerStatus stat = new TriggerStatus(group, jobName, triggerName, running,
                                nextFireTime, previousFireTime, finalFireTime);
                        statuses.add(stat);
                    }
                }
            }
        }

        /**
         * Получение списка выполняющихся триггеров.
         */
        public List<TriggerStatus> getRunning()
        {
            // A new list is built on each call, so the caller may change it without touching the
            // snapshot.
            List<TriggerStatus> running = new LinkedList<TriggerStatus>();
            for( TriggerStatus triggerStatus : this.statuses )
            {
                if( triggerStatus.running )
                {
                    running.add(triggerStatus);
                }
            }
            return running;
        }

        public List<TriggerStatus> getStatuses()
        {
            // Read-only view of the snapshot list; add or remove on it throws
            // UnsupportedOperationException.
            return Collections.unmodifiableList(statuses);
        }

        @Override
        public String toString()
        {
            // Gson serializes the statuses field, giving a JSON object with an array of trigger
            // entries and their public fields.
            return new Gson().toJson(this);
        }

    }

    private static final Logger LOG = LoggerFactory.getLogger(QuartzManager.class);
    /**
     * Serves both as the injection qualifier of the scheduler bean and as the prefix of the log
     * messages.
     */
    private static final String SCHEDULER_NAME = "quartzScheduler";

    @Inject
    @Named("schedulerDataSource")
    private SuspendableDataSource schedulerDatasource;

    @Inject
    @Named(SCHEDULER_NAME)
    private Scheduler scheduler;

    /**
     * Создание статистического состояния Quartz-шедулера.
     */
    public QuartzStatus getStatus() throws BeansException, SchedulerException
    {
        // Each call queries the scheduler anew, so its cost grows with the number of jobs and
        // triggers.
        return new QuartzStatus(this.scheduler);
    }

    /**
     * Прерывание джоба с переданым именем в переданой группе.
     */
    public void interruptJob(final String groupName, final String jobName) throws SchedulerException
    {
        // Only the first job in the group with a matching name is interrupted, then the method
        // returns; if no name matches, nothing happens and no error is raised. The boolean result
        // of interrupt is not used.
        Set<JobKey> jobKeys = this.scheduler.getJobKeys(GroupMatcher.jobGroupEquals(groupName));
        for( JobKey jobKey : jobKeys )
        {
            if( jobName.equals(jobKey.getName()) )
            {
                this.scheduler.interrupt(jobKey);
                return;
            }
        }
    }

    /**
     * Снятие шедулера с паузы.
     * 
     * @throws SchedulerException
     *             - если операция не удалась по причине, которую можно
     *             выяснить, посмотрев на причину
     */
    public void resumeScheduler() throws BeansException, SchedulerException
    {
        LOG.debug(SCHEDULER_NAME + " scheduler is about to be resumed.");
        // The data source is resumed before start so that the job store can get connections as
        // soon as scheduler threads begin firing triggers.
        this.schedulerDatasource.resume();
        this.scheduler.start();
        LOG.debug(SCHEDULER_NAME + " scheduler should be be resumed now.");
    }

    /**
     * Приведение шедулера в паузу.
     * Если force=false и в настоящее время работает хотя бы один процесс, будет
     * выброшено исключение.
     * Если force=true и в настоящее время работает хотя бы один процесс, он
     * будет прерван, а шедулер переведен в паузу.
     * 
     * @param force
     *            прерывать ли выполняющиеся процессы
     * 
     * @throws SchedulerException
     *             - если операция не удалась по причине, которую можно
     *             выяснить, посмотрев на причину
     */
    public void suspendScheduler(final boolean force) throws SchedulerException, InterruptedException
    {
        LOG.debug(SCHEDULER_NAME + " scheduler is about to be suspended.");
        // Standby comes first so that no new trigger fires while running jobs are inspected; if
        // the exception below is thrown, the scheduler stays in standby.
        this.scheduler.standby();
        List<JobExecutionContext> currentlyExecutingJobs = this.scheduler.getCurrentlyExecutingJobs();
        if( !currentlyExecutingJobs.isEmpty() )
        {
            if( !force )
            {
                // Example: running jobs a and b in group DEFAULT give "These jobs are currently
                // running: [DEFAULT.a ,DEFAULT.b]. Please consider ...", since a JobKey prints as
                // group.name and the delimiter starts empty.
                StringBuilder stringBuilder = new StringBuilder("These jobs are currently running: [");
                String delim = "";
                for( JobExecutionContext jobExecutionContext : currentlyExecutingJobs )
                {
                    stringBuilder
                            .append(delim)
                            .append(jobExecutionContext.getJobDetail().getKey());
                    delim = " ,";
                }
                stringBuilder.append("]. Please consider stopping these jobs before "
                        + "suspending a scheduler, or use force option (use true as an argument "
                        + "for suspendScheduler).");
                throw new FxException(stringBuilder.toString());
            }
            else
            {
                // The loop below still waits for each interrupted job to actually end.
                for( JobExecutionContext jobExecutionContext : currentlyExecutingJobs )
                {
                    JobKey jobKey = jobExecutionContext.getJobDetail().getKey();
                    this.interruptJob(jobKey.getGroup(), jobKey.getName());
                }
            }
        }
        // Waits, polling every 200 ms with no time limit, until the scheduler reports standby
        // and no job is still executing before the data source is suspended.
        while( !this.scheduler.isInStandbyMode()
                || !this.scheduler.getCurrentlyExecutingJobs().isEmpty() )
        {
            Thread.sleep(200);
        }
        // Suspended only after the loop finds no job executing, so the data source does not go
        // away under a running job.
        this.schedulerDatasource.suspend();
        LOG.debug(SCHEDULER_NAME + " scheduler should be be suspended now.");
    }
}
