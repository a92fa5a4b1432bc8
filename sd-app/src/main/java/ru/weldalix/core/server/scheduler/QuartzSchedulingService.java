/*
 * Keeps Quartz jobs and triggers in step with the scheduler tasks stored through the DAO service,
 * and also registers system jobs found by the ScheduledJob annotation. On context refresh it
 * either clears Quartz and rebuilds every enabled trigger from stored tasks, or only registers
 * system jobs. It then joins cluster initialization, which may reschedule triggers left in the
 * BLOCKED state. Each stored task becomes a durable JobDetail keyed by the task code, with its
 * class taken from the Spring bean "<type>_Runnable". Each task trigger becomes a Quartz trigger
 * named by the trigger code in a group named by the task code, using a simple interval or a cron
 * schedule for periodic triggers. A daemon watchdog thread reschedules periodic triggers whose
 * running job keeps the same stack or whose last run is long overdue, holding the shared recovery
 * lock while it does so.
 */
package ru.weldalix.core.server.scheduler;

import com.google.common.collect.Maps;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.lang.time.DateUtils;
import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.ScheduleBuilder;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.SimpleTrigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.JobExecutionContextImpl;
import org.quartz.impl.triggers.SimpleTriggerImpl;
import org.quartz.spi.JobFactory;
import org.quartz.spi.TriggerFiredBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

import ru.weldalix.commons.server.utils.ResourceUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.cluster.ClusterInitializationService;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.metainfo.shared.scheduler.ConcreteDateTrigger;
import ru.weldalix.metainfo.shared.scheduler.PeriodicTrigger;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.Trigger;
import ru.weldalix.metainfo.shared.scheduler.TriggerType;
import ru.weldalix.migration.server.initializers.QuartzTablesInitializer;

/**
 * Сервис планировщика заданий
 */
@Component
public class QuartzSchedulingService implements SchedulingService, ApplicationListener<ContextRefreshedEvent>,
        ClusterInitializationService
{
    /**
     * Состояние сработавшего job'a на момент времени когда сработал watchdog
     * Используется для того чтобы выяснить "завис" ли этот поток
     *
     */
    private class JobThreadState
    {
        /**
         * Baseline stack from the last watchdog pass in which the stack changed; each later pass
         * compares against it element by element.
         */
        private StackTraceElement[] oldStackTrace;

        // число раз, когда стек был одинаков
        private int samePlaceCount = 0;

        public JobThreadState(StackTraceElement[] stackTrace)
        {
            this.oldStackTrace = stackTrace;
        }

        /**
         * Возвращает признак того, что такое состояние StackTrace сохраняется слишком долго.
         * Если признак завис не был определен, переопределяет состояние.
         *
         * @param stackTrace - состояние StackTrace
         */

        public boolean isStuck(StackTraceElement[] stackTrace)
        {
            // Called once per watchdog pass for a running job. With maxStackTime 3, the stack must
            // match the saved one on three passes in a row after it was saved (count 1, 2, 3)
            // before true is returned. maxStackTime is read from the outer instance on each call,
            // so a new value from setWatchDogMaxStackTime applies without a restart.
            if (sameStackTrace(stackTrace))
            {
                samePlaceCount++;
                return samePlaceCount >= maxStackTime;
            }
            // The stack moved, so it becomes the new baseline and the count restarts from zero;
            // only an unbroken run of equal stacks can reach the limit.
            this.oldStackTrace = stackTrace;
            this.samePlaceCount = 0;
            return false;
        }

        // Проверяет сохранилось ли состояние стека
        private boolean sameStackTrace(StackTraceElement[] stackTrace)
        {
            // Stacks of different depth cannot be equal, and checking the length first keeps the
            // index loop inside both arrays.
            if (stackTrace.length != oldStackTrace.length) return false;
            for (int i = 0; i < stackTrace.length; i++)
            {
                if (!stackTrace[i].equals(oldStackTrace[i])) return false;
            }
            return true;
        }
    }

    /**
     * Поток, который следит за работой других потоков.
     * Предназначен для того чтобы рестартить триггеры
     * в случае проблем с соединением с БД
     *
     */

    private class QuartzWatchdogThread implements Runnable
    {
        /**
         * Converted from seconds to milliseconds once, when the watchdog object is built. A new
         * sleep time therefore needs a new watchdog object, which is why setWatchDogSleepTime
         * restarts the thread.
         */
        private final long SLEEP_TIME = watchdogThreadSleepTime * 1000;
        /**
         * Saved stack baseline per trigger key. It is used only by this watchdog's own loop, and
         * an entry is dropped when the job is found not running or right before a restart.
         */
        private Map<TriggerKey, JobThreadState> threadStates = Maps.newHashMap();
        /**
         * Lock shared with the recovery service. The watchdog only tries it and never waits, so it
         * never blocks recovery.
         */
        private ReentrantLock recoverLock = QuartzRecoveryService.getRecoveryLock();

        public void run()
        {
            // Thread.interrupted clears the flag as it checks it. The sleep comes first, so the
            // first check runs one full SLEEP_TIME after start. startWatchdogThread stops an old
            // watchdog through this interrupt.
            while (Thread.interrupted() == false)
            {
                try
                {
                    Thread.sleep(SLEEP_TIME);
                    LOG.debug("Checking task triggers...");
                    // Tasks are reloaded on every pass, so triggers added or changed since the
                    // last pass are checked too.
                    Collection<SchedulerTask> tasks = schedulerDaoService.getSchedulerTasks();
                    for (SchedulerTask task : tasks)
                    {
                        for (Trigger trigger : task.getTrigger())
                        {
                            if (trigger == null)
                            {
                                continue;
                            }
                            restartIfNessessary(task, trigger);
                        }
                    }
                }
                catch (OutOfMemoryError e)
                {
                    // Logged and rethrown, so the watchdog thread ends instead of looping while
                    // memory is exhausted.
                    LOG.error(e.getMessage(), e);
                    throw e;
                }
                catch (SchedulerInRecoveryModeException e)
                {
                    // Thrown by doRestart when the recovery lock is held elsewhere. The rest of
                    // this pass is skipped and the next pass tries again.
                    LOG.warn("Scheduler is in recovery mode");
                }
                catch (InterruptedException e)
                {
                    // поток остановлен (например, при перезапуске watchdog)
                    Thread.currentThread().interrupt();
                    return;
                }
                catch (Throwable t)
                {
                    // Any other failure, from the DAO, Quartz or createJob, is logged and the loop
                    // continues, so one bad task does not end the watchdog.
                    LOG.error(t.getMessage(), t);
                }

            }
        }

        /**
         * Replaces the Quartz trigger of a periodic task with a freshly built one under the same
         * key. The recovery lock is only tried; if it is busy, SchedulerInRecoveryModeException
         * tells the loop to skip this pass. The dates are cleared on the passed trigger object
         * only; this method does not save it.
         */
        private void doRestart(PeriodicTrigger taskTrigger,
                               TriggerKey triggerKey,
                               JobKey jobKey) throws SchedulerException,
                                             SchedulerInRecoveryModeException
        {
            if (!recoverLock.tryLock())
            {
                throw new SchedulerInRecoveryModeException();
            }
            try
            {
                LOG.error("It seems that scheduler task {} stoped working may be due to DB connection problems. Restarting task...",
                    taskTrigger.getSchTaskCode());
                // A trigger that still exists is interrupted and removed first. Quartz rejects
                // scheduling a trigger whose key is already stored.
                boolean triggerExists = quartzScheduler.checkExists(triggerKey);

                if (triggerExists)
                {
                    quartzScheduler.interrupt(jobKey);
                    quartzScheduler.unscheduleJob(triggerKey);
                }

                // обнуляем время предыдущего запуска, иначе никогда не запустимся
                taskTrigger.setStartDate(null);
                // With the start date null, createTrigger starts the rebuilt trigger from the
                // current time instead of lining it up with an old start date.
                taskTrigger.setPlanExecutionDate(null);
                taskTrigger.setLastExecutionDate(null);
                org.quartz.Trigger trigger = createTrigger(taskTrigger, triggerKey, jobKey);
                quartzScheduler.scheduleJob(trigger);

            }
            finally
            {
                // Released in finally, so a failing unschedule or schedule never leaves the lock
                // held and the scheduler stuck in recovery mode.
                recoverLock.unlock();
            }
        }

        /**
         * Finds the executing context whose job key and trigger key both match, since one job can
         * run under several triggers. It returns null when the job is not running or its instance
         * does not implement ExecutionThreadAware; the caller then falls back to the overdue
         * check.
         */
        private Thread getJobThread(JobKey jobKey,
                                    TriggerKey triggerKey,
                                    List<JobExecutionContext> currentExecutableJobs)
        {
            JobExecutionContext context = null;
            for (JobExecutionContext executionContext : currentExecutableJobs)
            {
                if (executionContext.getJobDetail().getKey().equals(jobKey)
                    && executionContext.getTrigger().getKey().equals(triggerKey))
                {
                    context = executionContext;
                    break;
                }
            }
            if (context != null && context.getJobInstance() instanceof ExecutionThreadAware)
            {
                return ((ExecutionThreadAware)context.getJobInstance()).getExecutionThread();
            }
            return null;
        }

        /**
         * One line per frame, so the stuck-thread warning shows the full stack readably.
         */
        private String getPrettyStack(StackTraceElement[] stack)
        {
            StringBuilder sb = new StringBuilder();
            for (StackTraceElement stackTraceElement : stack)
            {
                sb.append(stackTraceElement.toString()).append('\n');
            }
            return sb.toString();
        }

        /**
         * Checks only PERIODIC triggers that are enabled, have run at least once, and whose job
         * exists in Quartz. A running job is judged by comparing its stack across passes. A job
         * that is not running is judged by how long ago it last ran.
         */
        private void restartIfNessessary(SchedulerTask task,
                                         Trigger taskTrigger) throws SchedulerException,
                                                             SchedulerInRecoveryModeException

        {
            LOG.debug("Checking scheduler task {}...", task.getCode());
            if (taskTrigger.getLastExecutionDate() == null || !taskTrigger.isEnabled())
            {
                LOG.debug("Task {} skipped", task.getCode());
                return;
            }

            // createJob is used only to get the job key (task code, default group) exactly as
            // addScheduler builds it. It throws when the task type is missing or has no runnable
            // bean, which the loop catches and logs.
            JobDetail jobDetail = createJob(task);
            JobKey jobKey = jobDetail.getKey();
            // The trigger key group is the job name, that is, the task code, matching the key
            // addScheduler gave the trigger.
            TriggerKey triggerKey = createTriggerKey(taskTrigger.getCode(), jobKey.getName());
            boolean jobExists = quartzScheduler.checkExists(jobKey);
            // Fetched before the type check, so it is queried even for triggers that return early.
            List<JobExecutionContext> currentExecutableJobs = quartzScheduler.getCurrentlyExecutingJobs();
            // Если таск засабмичен
            if (jobExists)
            {
                if (taskTrigger.getType() != TriggerType.PERIODIC)
                {
                    return;
                }
                PeriodicTrigger periodicTrigger = (PeriodicTrigger)taskTrigger;

                // пытаемся получить поток в котором он работает
                Thread thread = getJobThread(jobKey, triggerKey, currentExecutableJobs);
                // A thread is found only when the job is executing now and exposes its thread;
                // otherwise the else branch judges by dates.
                if (thread != null)
                {
                    StackTraceElement[] stackTrace = thread.getStackTrace();
                    // A missing entry means this is the first pass to see this trigger running, so
                    // only a baseline is stored.
                    JobThreadState oldThreadState = threadStates.get(triggerKey);
                    //если оно уже есть
                    if (oldThreadState != null)
                    {
                        // если завис, то перезадать расписание
                        if (oldThreadState.isStuck(stackTrace))
                        {
                            LOG.warn("Thread of task {} is stuck. Stacktrace:\n{}", task.getCode(),
                                getPrettyStack(stackTrace));
                            // Removed before restarting, so the next run of this trigger starts
                            // with a fresh baseline.
                            threadStates.remove(triggerKey);
                            doRestart(periodicTrigger, triggerKey, jobKey);
                        }
                    }
                    else
                    {
                        // поток встречен впервые - запоминаем состояние его стека
                        threadStates.put(triggerKey, new JobThreadState(stackTrace));
                    }
                }
                else
                {
                    // The job is not running now, so any saved stack belongs to a finished run and
                    // is dropped.
                    threadStates.remove(triggerKey);

                    // Interval-less periodic triggers, such as cron-based ones, have no interval
                    // to measure lateness against and are not checked here.
                    if (periodicTrigger.getInterval() == null) return;

                    // Lateness rule: with a 10-minute interval and the last run 31 minutes ago,
                    // last run plus 30 minutes is already past, so the trigger is restarted. At 29
                    // minutes nothing happens.
                    long interval = periodicTrigger.getInterval().getMiliseconds();
                    Date currentDate = new Date();
                    // пришло время запуститься более, чем на 3 интервала - что-то не так
                    if (periodicTrigger.getLastExecutionDate().getTime() + 3 * interval < currentDate.getTime())
                    {
                        LOG.debug("Task {} hasn't been executed for too long.", task.getCode());
                        doRestart(periodicTrigger, triggerKey, jobKey);
                    }
                }
            }
        }
    }

    /**
     * Логгер
     */
    private static final Logger LOG = LoggerFactory.getLogger(QuartzSchedulingService.class);

    @Inject
    private SpringContext springContext;

    @Inject
    private SchedulerDaoService schedulerDaoService;

    @Inject
    private org.quartz.Scheduler quartzScheduler;

    @Inject
    private MessageFacade messages;

    @Inject
    private QuartzTablesInitializer quartzInitializer;

    @Inject
    private ResourceUtils resourceUtils;

    @Inject
    private JobFactory jobFactory;

    /**
     * The watchdog currently running, if any. startWatchdogThread replaces it without waiting for
     * it to end.
     */
    private Thread watchdogThread;

    // максимальное количество итераций, для которых StackTrace потока не меняется
    @Value("${quartz.max.worker.stuck.time}")
    private Integer maxStackTime;
    // время между итерациями watchdog thread
    @Value("${quartz.watchdog.sleep.time}")
    private Integer watchdogThreadSleepTime;

    /**
     * Used only in postConstruct, to compare the database connection limit with the Quartz thread
     * pool size.
     */
    @Value("${db.max_active_connections}")
    private Integer maxActiveConnections;

    /**
     * Read once in postConstruct. enableWatchDog sets it and starts the thread at run time.
     */
    @Value("${quartz.enable.watchdog}")
    private Boolean enableQuartzWatchdog;

    @Inject
    private ClusterServiceSynchronization initSync;

    @Inject
    private I18nUtil i18nUtil;

    /**
     * Возвращает новую дату, в которой к дате соответствующей startTime добавлено такое количество interval периодов,
     * такое, что полученная дата будет больше текущей даты.
     *
     * @param startTime - дата
     * @param interval - единица измерения времени (поле Calendar, см. Calendar.add)
     * @param period - число единиц времени (например 2 и interval Calendar.DATE означает 2 дня)
     * @return дата удовлетворяющая выше указанным условиям
     */
    protected static Date incrementDate(Date startTime,
                                        int interval,
                                        int period)
    {
        // Получим разницу между текущим временем и временем старта задания в миллисекундах
        Date curDate = new Date();
        // Elapsed time since the start. It is negative when the start lies in the future, in which
        // case the calendar loop below does not run and the start is returned unchanged. The
        // period must be positive: zero divides by zero in the millisecond branch and never
        // advances the loop.
        long dif = curDate.getTime() - startTime.getTime();

        // Rounds the elapsed time down to whole periods and adds one more. With period 1000 and
        // start 2500 ms ago: 2500 / 1000 * 1000 = 2000, plus 1000 gives start + 3000, which is 500
        // ms ahead of now.
        if (interval == Calendar.MILLISECOND)
        {
            // миллисекунды считаем напрямую через Date, без перебора в календаре
            return new Date(startTime.getTime() + dif / period * period + period);
        }

        // Создаем объект класса GregorianCalendar и устанавливаем дату старта задания
        GregorianCalendar calendar = new GregorianCalendar();
        // Example: field DATE, period 1, start 2 days 5 hours ago. The loop adds a day three times
        // and returns start + 3 days, 19 hours from now, so the time of day is kept.
        calendar.setTime(startTime);

        // Прибавляем к дате старта (периодическое задание суть по своей все равно что
        // последовательность дат с одинаковым шагом, для нас важно чтоб выбранная дата
        // входила в эту последовательность) столько calendar (постоянно изменяющихся)
        // единиц для того, чтобы получить дату большую текущей
        while (calendar.getTime().before(curDate))
        {
            // Each add works from the previous result. A month step that Calendar clamps to a
            // shorter month keeps the clamped day for all later steps.
            calendar.add(interval, period);
        }

        return (calendar.getTime());
    }

    /**
     * Puts one task trigger into Quartz. A new job is stored together with the trigger. For an
     * existing job, a trigger with the same key is replaced through rescheduleJob, otherwise the
     * trigger is added. The trigger is built before the branch, so its start time comes from the
     * current time. Every exception is logged and swallowed, so resetSchedulers goes on with the
     * next trigger.
     */
    @Override
    public void addScheduler(SchedulerTask task,
                             Trigger taskTrigger)
    {
        try
        {
            JobDetail jobDetail = createJob(task);
            JobKey jobKey = jobDetail.getKey();
            TriggerKey triggerKey = createTriggerKey(taskTrigger.getCode(), jobKey.getName());

            boolean jobExists = quartzScheduler.checkExists(jobKey);
            boolean triggerExists = quartzScheduler.checkExists(triggerKey);
            org.quartz.Trigger trigger = createTrigger(taskTrigger, triggerKey, jobKey);
            if (jobExists)
            {
                if (triggerExists)
                {
                    quartzScheduler.rescheduleJob(trigger.getKey(), trigger);
                }
                else
                {
                    quartzScheduler.scheduleJob(trigger);
                }
            }
            else
            {
                quartzScheduler.scheduleJob(jobDetail, trigger);
            }
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage());
            LOG.debug(e.getMessage(), e);
        }
    }

    /**
     * Only the stored task is deleted here; Quartz jobs are removed separately through
     * unscheduleTask.
     */
    @Override
    public void deleteSchedulerTask(SchedulerTask code)
    {
        schedulerDaoService.deleteSchedulerTask(code);
    }

    /**
     * Only the stored trigger is deleted here; the Quartz trigger is removed separately through
     * unscheduleTrigger.
     */
    @Override
    public SchedulerTask deleteTrigger(Trigger taskTrigger)
    {
        return schedulerDaoService.deleteTrigger(taskTrigger);
    }

    /**
     * Включает отслеживание рабочих потоков
     *
     */
    public void enableWatchDog()
    {
        // Setting the flag keeps it consistent with the running thread. startWatchdogThread
        // interrupts any previous watchdog, so repeated calls do not pile up threads.
        this.enableQuartzWatchdog = true;
        startWatchdogThread();
    }

    /**
     * Runs the task's job at once in the caller's thread, outside Quartz's pool and triggers. The
     * job instance comes from the injected JobFactory and its execute method is called directly.
     * Any failure, including one thrown by the job, is rethrown wrapped in FxException.
     */
    @Override
    public void forceRun(String taskCode)
    {
        try
        {
            // getSchedulerTask also fills the plan dates from Quartz, so Quartz must be reachable
            // even for a manual run.
            SchedulerTask task = getSchedulerTask(taskCode);
            LOG.info("Force run task " + i18nUtil.getLocalizedTitle(task) + "(" + task.getCode() + ")...");

            JobDetail jobDetails = createJob(task);
            // A blank SimpleTriggerImpl with a null calendar, not recovering, and null fire,
            // scheduled, previous and next fire times, so the job sees no real fire times in its
            // context.
            TriggerFiredBundle bundle = new TriggerFiredBundle(jobDetails, new SimpleTriggerImpl(), null, false, null,
                null, null, null);
            Job job = jobFactory.newJob(bundle, quartzScheduler);
            job.execute(new JobExecutionContextImpl(quartzScheduler, bundle, job));
            LOG.info("Task " + task.getTitle_2() + "(" + task.getCode() + ") performed successfully.");
        }
        catch (Exception e)
        {
            throw new FxException(e);
        }
    }

    /**
     * Loads the task and sets its plan dates from Quartz. A SchedulerException during that step is
     * rethrown as a RuntimeException.
     */
    @Override
    public SchedulerTask getSchedulerTask(String taskCode)
    {
        SchedulerTask task = schedulerDaoService.getSchedulerTask(taskCode);
        try
        {
            fillPlanExecutionDate(task);
            return task;
        }
        catch (SchedulerException e)
        {
            LOG.error(e.getMessage());
            LOG.debug(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Fills plan dates for every task in turn. A SchedulerException on any task aborts the whole
     * call rather than skipping that task.
     */
    @Override
    public Collection<SchedulerTask> getSchedulerTasks()
    {
        Collection<SchedulerTask> schedulerTasks = schedulerDaoService.getSchedulerTasks();
        for (SchedulerTask task : schedulerTasks)
        {
            try
            {
                fillPlanExecutionDate(task);
            }
            catch (SchedulerException e)
            {
                LOG.error(e.getMessage());
                LOG.debug(e.getMessage(), e);
                throw new RuntimeException(e);
            }
        }
        return schedulerTasks;
    }

    /**
     * Returns null without asking Quartz when the DAO finds no task. Plan-date failures are still
     * rethrown.
     */
    @Override
    public SchedulerTask getSchedulerTaskSafe(String name)
    {
        SchedulerTask task = schedulerDaoService.getSchedulerTaskSafe(name);
        if (task == null)
        {
            return null;
        }
        try
        {
            fillPlanExecutionDate(task);
            return task;
        }
        catch (SchedulerException e)
        {
            LOG.error(e.getMessage());
            LOG.debug(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs through cluster synchronization under the name "quartzSchedulingService". Only when the
     * flag it passes is false does it reschedule BLOCKED triggers, in a new transaction of their
     * own.
     */
    @Override
    public void init()
    {
        initSync.sync("quartzSchedulingService", new ClusterServiceSynchronization.Initializer()
        {
            @Override
            public void initialize(boolean isServiceInitializedOnAnyNode)
            {
                if (!isServiceInitializedOnAnyNode)
                {
                    TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            unblockBlockedTriggers();
                        }
                    });
                }
            }
        });
    }

    /**
     * Инициализация служб Quartz
     */
    @Override
    public void onApplicationEvent(ContextRefreshedEvent event)
    {
        // Runs in a new transaction. If the tables initializer asks for job initialization, the
        // flag is cleared first and all Quartz state is rebuilt from stored tasks, and
        // resetSchedulers also registers system jobs. Otherwise only annotated system jobs are
        // registered and existing task triggers stay as stored.
        TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
        {
            @Override
            public void run()
            {
                // синхронизация базы
                if (quartzInitializer.needToInitJobs())
                {
                    quartzInitializer.setNeedToInitJobs(false);
                    resetSchedulers();
                }
                else
                {
                    // инициализация служебных задач
                    initializeSystemTasks();
                }

            }
        });
        // Called after the transaction above has finished, so the BLOCKED check sees the rebuilt
        // or registered triggers.
        init();
    }

    /**
     * Moves the start of an existing Quartz trigger to the given date and keeps its schedule and
     * key; nothing happens if the trigger is absent. The key is built from triggerCode as name and
     * taskCode as group, as in addScheduler.
     */
    @Override
    public void recalcPeriodicTrigger(String triggerCode,
                                      String taskCode,
                                      Date date)
    {
        TriggerKey triggerKey = createTriggerKey(triggerCode, taskCode);

        org.quartz.Trigger quartzTrigger = null;
        try
        {
            quartzTrigger = quartzScheduler.getTrigger(triggerKey);

            if (quartzTrigger == null) return;

            // Хак. Так как возвращается именно TriggerBuilder<? extends Trigger>
            TriggerBuilder<? extends org.quartz.Trigger> builder = quartzTrigger.getTriggerBuilder();

            // для сдвигов
            if (quartzTrigger instanceof SimpleTrigger)
            {
                // Simple triggers start one repeat interval after the given date. For example, an
                // interval of 600000 ms and a date of 10:00 give a start of 10:10. Cron triggers
                // take the date as their lower bound and fire at their next cron time from there.
                int period = (int)((SimpleTrigger)quartzTrigger).getRepeatInterval();
                date = DateUtils.addMilliseconds(date, period);
            }

            builder.startAt(new Date(date.getTime()));
            quartzScheduler.rescheduleJob(triggerKey, builder.build());
        }
        catch (SchedulerException e)
        {
            LOG.error(e.getMessage());
            LOG.debug(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * The annotation is read from the class itself. A class without ScheduledJob yields null, and
     * the private overload then throws a NullPointerException when reading its name.
     */
    @Override
    public void registerSystemJob(Class<? extends Job> jobClass)
    {
        ScheduledJob annotation = jobClass.getAnnotation(ScheduledJob.class);
        registerSystemJob(jobClass, annotation);
    }

    /**
     * Scheduler.clear removes every Quartz job, trigger and calendar, including system jobs, which
     * are re-registered at the end. getSchedulerTasks runs after the clear, so no Quartz job
     * exists yet and it leaves the plan dates unchanged.
     */
    @Override
    public void resetSchedulers()
    {

        try
        {
            quartzScheduler.clear();
        }
        catch (SchedulerException e)
        {
            LOG.error(e.getMessage());
            LOG.debug(e.getMessage(), e);
            throw new RuntimeException(e);
        }
        Collection<SchedulerTask> tasks = getSchedulerTasks();
        for (SchedulerTask task : tasks)
        {
            for (Trigger trigger : task.getTrigger())
            {
                if (trigger.isEnabled())
                {
                    addScheduler(task, trigger);
                }
            }
        }
        initializeSystemTasks();
    }

    /**
     * Saves through the DAO only; Quartz triggers are not rebuilt here.
     */
    @Override
    public void saveSchedulerTask(SchedulerTask schTask)
    {
        schedulerDaoService.saveSchedulerTask(schTask);
    }

    /**
     * Saves through the DAO only; call addScheduler to bring the change into Quartz.
     */
    @Override
    public Trigger saveTrigger(Trigger trigger)
    {
        return schedulerDaoService.saveTrigger(trigger);
    }

    /**
     * Устанавливает параметр Watchdog - максимальное количество пройденных итераций, при котором считается, что поток
     * завис. Применяется для отладки.
     *
     * @param times - максимальное количество итераций, при котором считается, что поток завис.
     */
    public void setWatchDogMaxStackTime(int times)
    {
        // The running watchdog picks this up on its next isStuck call, since the value is read on
        // every call.
        this.maxStackTime = times;
    }

    /**
     * Устанавливает параметр Watchdog - время между итерациями в секундах. Применяется для отладки.
     *
     * @param time - время между итерациями в секундах.
     */
    public void setWatchDogSleepTime(int time)
    {
        // A restart is needed because SLEEP_TIME is fixed when a watchdog is built. This also
        // starts a watchdog even when the configuration turned it off.
        this.watchdogThreadSleepTime = time;
        startWatchdogThread();
    }

    /**
     * Marks a concrete-date trigger disabled in the stored task and saves the whole task. An
     * absent task, or a trigger of any other type, leaves everything as it is. The Quartz trigger
     * itself is not touched.
     */
    @Override
    public void shutDownConcreteDateTrigger(String taskCode,
                                            String triggerCode)
    {
        SchedulerTask schTask = schedulerDaoService.getSchedulerTaskSafe(taskCode);
        if (schTask == null)
        {
            return;
        }
        Trigger trigger = schTask.getTrigger(triggerCode);
        if (!(trigger instanceof ConcreteDateTrigger))
        {
            return;
        }
        ConcreteDateTrigger concreteDateTrigger = (ConcreteDateTrigger)trigger;
        concreteDateTrigger.setEnabled(false);
        saveSchedulerTask(schTask);
    }

    /**
     * Interrupts the previous watchdog without waiting for it. The old thread ends at its next
     * sleep or loop check. The new thread is a daemon, so it never keeps the JVM alive.
     */
    public void startWatchdogThread()
    {
        if (watchdogThread != null)
        {
            watchdogThread.interrupt();
        }
        watchdogThread = new Thread(new QuartzWatchdogThread());
        watchdogThread.setDaemon(true);
        watchdogThread.setName("quartzWatchdogThread");
        watchdogThread.start();
    }

    /**
     * Works out the job key by the same rule as registration: an empty annotation name becomes the
     * simple class name, and an empty group becomes the package name. Deleting a job in Quartz
     * also removes its triggers. An absent job is ignored.
     */
    @Override
    public void unregisterSystemJob(Class<? extends Job> jobClass)
    {
        ScheduledJob annotation = jobClass.getAnnotation(ScheduledJob.class);
        String jobName = annotation.name().isEmpty() ? jobClass.getSimpleName() : annotation.name();
        String jobGroup = annotation.group().isEmpty() ? jobClass.getPackage().getName() : annotation.group();

        JobKey jobKey = JobKey.jobKey(jobName, jobGroup);
        try
        {
            if (quartzScheduler.checkExists(jobKey))
            {
                quartzScheduler.deleteJob(jobKey);
            }
        }
        catch (SchedulerException e)
        {
            LOG.error(e.getMessage());
            LOG.debug(e.getMessage(), e);
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    public void unscheduleTask(SchedulerTask task)
    {
        try
        {
            if (null == task)
            {
                throw new FxException("Task must be not null");
            }

            // A null group makes Quartz use its default group, the same group createJob gets by
            // passing only the task code. Deleting the job also removes all of its triggers.
            quartzScheduler.deleteJob(new JobKey(task.getCode(), null));
        }
        catch (SchedulerException e)
        {
            LOG.error(e.getMessage());
            LOG.debug(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void unscheduleTrigger(Trigger trigger)
    {
        try
        {
            if (null == trigger)
            {
                throw new FxException("Task and trigger are null. One of them must be not null");
            }

            // Trigger code as name and task code as group, the key addScheduler uses for this
            // trigger. A key Quartz does not hold is simply not found.
            quartzScheduler.unscheduleJob(createTriggerKey(trigger.getCode(), trigger.getSchTaskCode()));
        }
        catch (SchedulerException e)
        {
            LOG.error(e.getMessage());
            LOG.debug(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Создает cron-шедулл для периодического триггера
     *
     * @param periodicTrigger периодический триггер
     * @return {@link CronScheduleBuilder}
     */
    private CronScheduleBuilder createCronSchedule(PeriodicTrigger periodicTrigger)
    {
        // параметры для построения cron шедулла
        Date startDate = periodicTrigger.getStartDate();
        // Every cron field is taken from the trigger's start date, so the start date decides the
        // fire time and not just the first run.
        int hourOfDay = ru.weldalix.commons.server.utils.DateUtils.getHourOfDay(startDate);
        int minute = ru.weldalix.commons.server.utils.DateUtils.getMinute(startDate);
        int dayOfWeek = ru.weldalix.commons.server.utils.DateUtils.getDayOfWeek(startDate);
        int dayOfMonth = ru.weldalix.commons.server.utils.DateUtils.getDay(startDate);
        // Shifted by one before going into the cron month field, which takes values 1 to 12.
        int month = ru.weldalix.commons.server.utils.DateUtils.getMonth(startDate) + 1;

        CronScheduleBuilder schedule;
        Trigger.Periods period = periodicTrigger.getPeriod();
        if (period == null)
            throw new IllegalStateException("Period cannot be null for CronTrigger, code: "
                                            + periodicTrigger.getCode());
        switch (period)
        {
            case DAILY:
                schedule = CronScheduleBuilder.dailyAtHourAndMinute(hourOfDay, minute);
                break;
            case WEEKLY:
                schedule = CronScheduleBuilder.weeklyOnDayAndHourAndMinute(dayOfWeek, hourOfDay, minute);
                break;
            case MONTHLY:
                schedule = CronScheduleBuilder.monthlyOnDayAndHourAndMinute(dayOfMonth, hourOfDay, minute);
                break;
            case YEARLY:
                // Fields are seconds, minutes, hours, day of month, month, day of week and year. A
                // start at 9:30 on day 15 of month 3 gives "0 30 9 15 3 ? *".
                String cronExpression = String.format("0 %d %d %d %d ? *", minute, hourOfDay, dayOfMonth, month);
                schedule = CronScheduleBuilder.cronSchedule(cronExpression);
                break;
            default:
                throw new IllegalStateException("Add trigger creation for " + period.toString());
        }
        // After a misfire, for example during downtime, the trigger fires once at once and then
        // follows its cron times.
        schedule.withMisfireHandlingInstructionFireAndProceed();
        return schedule;
    }

    /**
     * Создает simple-шедулл для периодического триггера
     *
     * @param periodicTrigger периодический триггер
     * @return {@link SimpleScheduleBuilder}
     */
    private SimpleScheduleBuilder createIntervalSchedule(PeriodicTrigger periodicTrigger)
    {
        // An interval is required for non-cron periodic triggers; without one, a localized
        // scheduler exception is thrown.
        if (periodicTrigger.getInterval() == null)
            throw new ru.weldalix.metainfo.server.SchedulerException(
                    messages.getMessage("PeriodicTrigger.interval.mandatory"));

        SimpleScheduleBuilder schedule = SimpleScheduleBuilder.simpleSchedule().repeatForever();
        // After a misfire, the missed fires are skipped and the trigger waits for the next time on
        // its original interval grid.
        schedule.withMisfireHandlingInstructionNextWithRemainingCount();
        long intervalLength = periodicTrigger.getInterval().getLength();
        switch (periodicTrigger.getInterval().getInterval())
        {
            case SECOND:
                schedule.withIntervalInSeconds((int)intervalLength);
                break;
            case MINUTE:
                schedule.withIntervalInMinutes((int)intervalLength);
                break;
            case HOUR:
                schedule.withIntervalInHours((int)intervalLength);
                break;
            case DAY:
                // Days and weeks are given in hours: 2 days become 48 hours and 1 week becomes 168
                // hours. The length is cast to int before it is multiplied.
                schedule.withIntervalInHours((int)intervalLength * 24);
                break;
            case WEEK:
                schedule.withIntervalInHours((int)intervalLength * 24 * 7);
                break;
            default:
                throw new IllegalStateException("Add trigger creation for "
                                                + periodicTrigger.getInterval().getInterval());
        }
        return schedule;
    }

    /**
     * Создает задачу для планировщика
     *
     * @param task задача планировщика
     * @return задача
     */
    private JobDetail createJob(SchedulerTask task)
    {
        // The job class comes from the Spring bean definition named by the task type plus
        // "_Runnable"; getBeanDefinition throws if no such bean is defined. The job is durable, so
        // Quartz keeps it even with no triggers, and its identity is the task code in the default
        // group.
        if (task.getType() == null)
        {
            throw new IllegalStateException("Create runnable task for Scheduler task type " + task.getType());
        }
        DefaultListableBeanFactory factory = (DefaultListableBeanFactory)springContext.getBeanFactory();
        BeanDefinition definition = factory.getBeanDefinition(task.getType() + "_Runnable");
        Class<?> beanClass;
        try
        {
            beanClass = Class.forName(definition.getBeanClassName());
        }
        catch (ClassNotFoundException e)
        {
            LOG.error(e.getMessage());
            LOG.debug(e.getMessage(), e);
            throw new IllegalStateException(e);
        }
        // Fails with an exception unless the bean class implements Quartz Job, so the unchecked
        // cast below cannot produce a non-Job class.
        Assert.isTrue(Job.class.isAssignableFrom(beanClass), "Only classes implementing the quartz Job interface can be annotated with @ScheduledJob");

        @SuppressWarnings("unchecked")
        Class<? extends Job> jobClass = (Class<? extends Job>)beanClass;
        return JobBuilder.newJob(jobClass).withIdentity(task.getCode()).storeDurably().build();
    }

    /**
     * Создает задание (триггер) для планировщика
     *
     * @param taskTrigger триггер планировщика
     * @param triggerKey ключ триггера
     * @param jobKey ключ задания
     * @return задание
     */
    private org.quartz.Trigger createTrigger(Trigger taskTrigger,
                                             TriggerKey triggerKey,
                                             JobKey jobKey)
    {
        TriggerBuilder<org.quartz.Trigger> triggerBuilder = null;

        switch (taskTrigger.getType())
        {
            // A concrete-date trigger has no schedule, so it fires once at the execution date. A
            // plain Date is built from the milliseconds so the builder does not hold the task's
            // own date object.
            case CONCRETE_DATE:
                Date concreteDate = new Date(((ConcreteDateTrigger)taskTrigger).getExecutionDate().getTime());
                triggerBuilder = TriggerBuilder.newTrigger().startAt(concreteDate);
                break;
            case PERIODIC:
                PeriodicTrigger periodicTrigger = (PeriodicTrigger)taskTrigger;
                Date startDate = periodicTrigger.getStartDate();

                ScheduleBuilder schedule = null;
                // Шедулл строится по:
                // 1) start date - равен дате создания триггера, если не задан пользователем.
                // 2) начало выполнения - startdate + интервал.

                if (periodicTrigger.getPeriod() == null)
                {
                    schedule = createIntervalSchedule(periodicTrigger);
                }
                else
                {
                    schedule = createCronSchedule(periodicTrigger);
                }
                triggerBuilder = TriggerBuilder.newTrigger().withSchedule(schedule);
                // проверка для того чтобы не задать старую дату

                if (startDate == null)
                {
                    // с сейчас
                    startDate = new Date();
                }
                else
                {
                    // A start date in the past is moved to the first step after now on the grid
                    // that starts at the original date, so the trigger does not fire for past
                    // steps.
                    if (startDate.before(new Date()))
                    {
                        if (periodicTrigger.getPeriod() != null)
                        {
                            // задаем следующую дату после сейчас, исходя из периода
                            startDate = QuartzSchedulingService.incrementDate(startDate, periodicTrigger.getPeriod()
                                    .getCalendarPeriod(), 1);
                        }
                        else
                        {
                            // или из заданного интервала, переведенного в миллисекунды
                            long intervalMs = periodicTrigger.getInterval().toMiliseconds();
                            // Example: interval 900000 ms and start 40 minutes ago. The elapsed
                            // 2400000 / 900000 * 900000 = 1800000, plus 900000 gives start + 45
                            // minutes, five minutes from now.
                            long dif = System.currentTimeMillis() - startDate.getTime();
                            startDate = new Date(startDate.getTime() + dif / intervalMs * intervalMs + intervalMs);
                        }
                    }
                }

                triggerBuilder.startAt(new Date(startDate.getTime()));
                break;
            default:
                throw new IllegalStateException("Add trigger creation for " + taskTrigger.getType());
        }
        // The key groups this trigger under its task code, and forJob links it to the job keyed by
        // that task code.
        triggerBuilder.withIdentity(triggerKey);
        triggerBuilder.forJob(jobKey);

        return triggerBuilder.build();
    }

    /**
     * The trigger code becomes the name and the task code becomes the group, so triggers of
     * different tasks may share a code.
     */
    private TriggerKey createTriggerKey(String triggerCode,
                                        String taskCode)
    {
        return new TriggerKey(triggerCode, taskCode);
    }

    /**
     * Заполняет для задачи планировщика дату ее следующего запуска
     *
     * @param task задача планировщика
     *
     */
    private void fillPlanExecutionDate(SchedulerTask task) throws SchedulerException
    {
        Date nextFireTime = null;
        // The default-group key matches the identity createJob gives each task's job.
        JobKey jobKey = new JobKey(task.getCode());
        // A task with no Quartz job is left unchanged, including the plan dates it already had.
        if (!quartzScheduler.checkExists(jobKey))
        {
            return;
        }
        for (org.quartz.Trigger tr : quartzScheduler.getTriggersOfJob(jobKey))
        {
            Date triggerNextTime = tr.getNextFireTime();
            LOG.debug("fill task: {}, trigger: {}. nextFireTime: {}", new Object[]{task.getCode(), tr.getKey()
                    .getName(), triggerNextTime});
            // The task's plan date is the earliest next fire time of all its triggers. A trigger
            // with no next fire time, such as a finished one-off trigger, does not count.
            nextFireTime = getMinimumNonNullDate(nextFireTime, triggerNextTime);
            // The Quartz trigger name is the task trigger code, so each Quartz trigger finds its
            // own task trigger to store its next fire time.
            Trigger trigger = task.getTrigger(tr.getKey().getName());
            if (trigger != null)
            {
                trigger.setPlanExecutionDate(triggerNextTime);
            }
        }
        LOG.debug("fill task {}. nextFireTime: {}", task.getCode(), nextFireTime);
        task.setPlanDate(nextFireTime);
    }

    // возвращает наименьшую из двух дат, но учитывает null.
    private Date getMinimumNonNullDate(Date date1,
                                       Date date2)
    {
        // Example: (null, 10:00) gives 10:00; for equal dates, before is false, so date2 is
        // returned.
        if (date1 == null && date2 == null) return null;
        if (date1 == null) return date2;
        if (date2 == null) return date1;
        return date1.before(date2) ? date1 : date2;
    }

    /**
     * Создает все аннотированные системные (служебные) задачи (такие как отправка уведомлений, мониторинг дисков,
     * очистка устаревших данных и т.д. - не имеет значения кем инициированная задача, в том время когда задача
     * зарегистрирована это и есть системная задача)
     */
    private void initializeSystemTasks()
    {
        // Registers every class annotated with ScheduledJob except those marked lazyInit, which
        // must be registered through registerSystemJob. Jobs whose trigger already exists are left
        // as they are.
        resourceUtils.handleClassesWithAnnotation(ScheduledJob.class, new ResourceUtils.Function<Class<Job>>()
        {
            @Override
            public void execute(Class<Job> beanClass)
            {
                ScheduledJob annotation = beanClass.getAnnotation(ScheduledJob.class);
                if (!annotation.lazyInit())
                {
                    QuartzSchedulingService.this.registerSystemJob(beanClass, annotation);
                }
            }
        });
    }

    /**
     * Starts the watchdog when the configuration enables it, then checks the pools. With 12 Quartz
     * threads and 10 connections the difference is 2 and nothing is logged; with 13 threads an
     * error is logged giving 11 as the minimum connection count.
     */
    @PostConstruct
    private void postConstruct()
            throws SchedulerException
    {
        if (enableQuartzWatchdog)
        {
            startWatchdogThread();
        }
        int quartzThreads = quartzScheduler.getMetaData().getThreadPoolSize();
        if (quartzThreads - maxActiveConnections > 2)
        {
            LOG.error("Quartz thread pool size exceeds database connection pool size thus stable work is not guaranteed\n"
                      + "Change your configuraion.\n"
                      + "Quartz thread pool should not exceed database connection pool size by more than 2\n"
                      + "Quartz pool size {}\nMax database connections {}\nMinimum possible value for max active db connections {}",// NOSONAR
                quartzThreads, maxActiveConnections, quartzThreads - 2);
        }
    }

    private void registerSystemJob(Class<? extends Job> jobClass,
                                   ScheduledJob annotation)
    {
        // Example: class FooJob in package a.b with an empty name and group gives job "FooJob" in
        // group "a.b", and the trigger "FooJob_trigger" in group "a.b_triggers".
        String jobName = annotation.name().isEmpty() ? jobClass.getSimpleName() : annotation.name();
        String jobGroup = annotation.group().isEmpty() ? jobClass.getPackage().getName() : annotation.group();

        JobDetail jobDetail = JobBuilder.newJob(jobClass).withIdentity(jobName, jobGroup).build();

        String triggerName = jobDetail.getKey().getName() + "_trigger";
        String triggerGroup = jobDetail.getKey().getGroup() + "_triggers";

        TriggerBuilder<org.quartz.Trigger> triggerBuilder = TriggerBuilder.newTrigger()
                .withIdentity(triggerName, triggerGroup).startNow();

        long fixedRate = annotation.fixedRate();
        // A positive fixedRate repeats every fixedRate milliseconds from now, forever. Otherwise
        // the trigger has no schedule and fires once, right away.
        if (fixedRate > 0)
        {
            // периодический триггер, начинает исполняться сразу
            triggerBuilder
                    .withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInMilliseconds(fixedRate)
                            .repeatForever());
        }
        else
        {
            // запускается сразу
            triggerBuilder.startNow();
        }
        org.quartz.Trigger trigger = triggerBuilder.build();
        try
        {
            // An existing trigger key means the job is already registered, so nothing is replaced,
            // even if fixedRate has changed since.
            if (quartzScheduler.checkExists(trigger.getKey()))
            {
                // триггер с таким именем уже есть - повторно задачу не регистрируем
                return;
            }

            // A job left without this trigger is deleted first, since scheduleJob with a job
            // detail fails when the job key already exists. The system JobDetail is not durable.
            if (quartzScheduler.checkExists(jobDetail.getKey()))
            {
                quartzScheduler.deleteJob(jobDetail.getKey());
            }
            quartzScheduler.scheduleJob(jobDetail, trigger);
        }
        catch (SchedulerException e)
        {
            LOG.error(e.getMessage());
            LOG.debug(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    private void unblockBlockedTriggers()
    {
        // Goes over every trigger of every stored task. Each trigger's failure is handled on its
        // own inside unblockTrigger.
        for (SchedulerTask task : schedulerDaoService.getSchedulerTasks())
        {
            for (Trigger trigger : task.getTrigger())
            {
                unblockTrigger(task, trigger);
            }
        }
    }

    private void unblockTrigger(SchedulerTask task,
                                Trigger taskTrigger)
    {
        // Reads the stored Quartz trigger back and reschedules it under the same key, so Quartz
        // stores it again in place of the BLOCKED one. Any exception is logged and swallowed, so
        // one bad task does not stop the rest.
        try
        {
            JobDetail jobDetail = createJob(task);
            JobKey jobKey = jobDetail.getKey();
            TriggerKey triggerKey = createTriggerKey(taskTrigger.getCode(), jobKey.getName());

            boolean jobExists = quartzScheduler.checkExists(jobKey);
            boolean triggerExists = quartzScheduler.checkExists(triggerKey);
            if (jobExists && triggerExists
                    && quartzScheduler.getTriggerState(triggerKey) == org.quartz.Trigger.TriggerState.BLOCKED)
            {
                org.quartz.Trigger trigger = quartzScheduler.getTrigger(triggerKey);
                quartzScheduler.rescheduleJob(triggerKey, trigger);
            }
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage());
            LOG.debug(e.getMessage(), e);
        }
    }
}
