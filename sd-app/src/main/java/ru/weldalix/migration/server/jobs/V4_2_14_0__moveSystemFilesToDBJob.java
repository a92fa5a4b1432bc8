package ru.weldalix.migration.server.jobs;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.SessionFactory;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.InterruptableJob;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.PersistJobDataAfterExecution;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.UnableToInterruptJobException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.conf.Storage;
import ru.weldalix.core.server.filestorage.spi.FileStorageSettingsService;
import ru.weldalix.core.server.filestorage.spi.moving.FileMovingStrategy;
import ru.weldalix.core.server.filestorage.spi.moving.FileMovingStrategyFactory;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;

/**
 * Quartz job that moves every system file whose storage is set into the database, one file per new
 * transaction; if any file fails, it schedules a fresh run of itself after minutesToRetry minutes.
 */
@Component
// Сохранять данные джоба, такие как minutesToRetry например
@PersistJobDataAfterExecution
// Запрет параллельного запуска джоба
@DisallowConcurrentExecution
public class V4_2_14_0__moveSystemFilesToDBJob implements InterruptableJob
{
    @Inject
    private IPrefixObjectLoaderService prefixObjectLoaderService;
    // Сервис для перепланирования джоба если случится exception
    @Inject
    private Scheduler quartzScheduler;
    @Inject
    private FileStorageSettingsService settingsService;
    @Inject
    @Named("sessionFactory")
    private SessionFactory sessionFactory;
    // рабочий thread
    private volatile Thread jobThread = null;
    // флаг interrupt
    private volatile boolean isJobInterrupted = false;
    //название джоба
    private JobKey jobKey;
    /**
     * В случае возникновения ошибки джоб отправится перепланироваться на определенное количество минут,
     * это значение можно изменить через сеттер {@link #setMinutesToRetry}
     */
    private volatile int minutesToRetry = 20;

    /**
     * Errors are logged with the full stack only at debug level; at error level only the message
     * is logged.
     */
    private static final Logger LOG = LoggerFactory.getLogger(V4_2_14_0__moveSystemFilesToDBJob.class);

    /**
     * Основной метод джоба, оборачиваем его в транзакцию
     * @param context контекст выполнения
     * @throws JobExecutionException
     */
    @Transactional
    @Override
    public void execute(JobExecutionContext context)
            throws JobExecutionException
    {
        // запоминаем текущий thread
        this.jobThread = Thread.currentThread();
        // Any failure, including one thrown after interrupt(), ends up here; once the interrupted
        // flag is set, the exception is swallowed and the job ends normally.
        try
        {
            // запоминаем название исполняемого джоба
            this.jobKey = context.getJobDetail().getKey();
            // запускаем основной метод миграции
            moveSystemFiles();
        }
        catch (Throwable e)
        {
            // если джоб прекратил свое выполнение из вне не генерируем exeption
            if(this.isJobInterrupted)
            {
                // jobKey can still be null if the failure came before it was read from the
                // context, so an empty name is logged.
                LOG.info("Job "+(jobKey==null?"":jobKey)+" interrupted successful");
                return;
            }
            if(LOG.isDebugEnabled())
            {
                LOG.debug(e.getMessage(), e);
            }
            LOG.error(e.getMessage());
            // Rethrowing a Throwable compiles only because Java's precise rethrow limits it to
            // JobExecutionException and unchecked exceptions.
            throw e;
        }
    }

    @Override
    public void interrupt()
            throws UnableToInterruptJobException
    {
        LOG.info("Job "+(jobKey==null?"":jobKey)+" ---INTERRUPTING---");
        // The flag is set before the thread is interrupted so that the catch blocks see it when
        // the interrupt surfaces as an exception.
        this.isJobInterrupted = true;
        if(this.jobThread != null)
        {
            this.jobThread.interrupt();
        }
    }

    /**
     * Задать количество минут для перепланирования джоба
     * @param minutesToRetry количество минут
     */
    public void setMinutesToRetry(int minutesToRetry)
    {
        // Takes effect only for reschedules that happen after this call; the value is not checked,
        // so zero or a negative number makes the retry trigger start at once or in the past.
        this.minutesToRetry = minutesToRetry;
    }

    /**
     * Функция преобразования ИД метаобъектов из Long в UUID файла
     */
    private Function<Long, String> fileUUIDExtractor()
    {
        return new Function<Long, String>()
        {
            @Override
            public String apply(Long input)
            {
                // Builds the file UUID from its numeric id, e.g. id 15 becomes "file$15".
                return "file$" + input;
            }
        };
    }

    /**
     * Получает все системные файлы, у которых хранилище не null
     * @return UUID файлов
     */
    private List<String> getSystemsFilesNotInDB()
    {
        // The list is read once at the start; files whose storage changes during the run are
        // checked again inside moveFileInTx.
        HCriteria criteria = HHelper.create().addSource(File.class.getName());
        criteria.addColumn(criteria.getProperty("id"))
                .add(HRestrictions.eq(criteria.getProperty("system"), true))
                .add(HRestrictions.isNotNull(criteria.getProperty("storage")));

        return Lists.newArrayList(FluentIterable.from(criteria.createQuery(sessionFactory.getCurrentSession())
                .setReadOnly(true)
                .list()).transform(fileUUIDExtractor()));
    }

    //Метод переноса одного системного файла в БД
    private void moveFileInTx(final String fileUuid)
    {
        // A NEW transaction means one file's failure rolls back only that file, and files already
        // moved stay committed.
        TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
        {
            @Override
            public void run()
            {
                File file = prefixObjectLoaderService.get(fileUuid);
                // Skips files that were already moved after the list was read, so a repeated or
                // overlapping run does not move a file twice.
                if(file.getStorage() != null)
                {
                    LOG.info("Start moving system file {} to DB", file.getTitle());
                    Storage fromStorage = settingsService.getStorage(file.getStorage());
                    // A null target storage sends the file to the database.
                    FileMovingStrategy movingStrategy = FileMovingStrategyFactory.get(fromStorage, null);
                    movingStrategy.moveFile(file, null);
                    LOG.info("System file {} has been successfully moved to DB", file.getTitle());
                }
            }
        });
    }
    //метод переноса всех системных файлов не лежащих в БД в БД
    private void moveSystemFiles()
            throws JobExecutionException
    {
        // Set once if any file fails; the job is rescheduled at most once per run, whatever the
        // number of failures.
        boolean needToReplan = false;
        for(String fileUUID : getSystemsFilesNotInDB())
        {
            try
            {
                // запускаем для каждого файла в новой транзакции
                // Если была ошибка не прервется выполнение всего джоба
                moveFileInTx(fileUUID);
            }
            catch (Throwable e)
            {
                // если джоб прерван извне, пробрасываем исключение дальше
                if(this.isJobInterrupted)
                {
                    // After an interrupt the loop stops at the first failure instead of going on
                    // to the remaining files.
                    throw e;
                }
                if(LOG.isDebugEnabled())
                {
                    LOG.debug(e.getMessage(), e);
                }
                LOG.error(e.getMessage());
                needToReplan = true;
            }
        }
        if(needToReplan)
        {
            this.replanJob();
        }
    }

    /**
     * Метод перепланирования джоба произойдет в случае если во время выполнения джоба
     * возникла ошибка и джоб еще не завершен
     * @throws JobExecutionException
     */
    private void replanJob()
            throws JobExecutionException
    {
        // Each retry builds a new JobDetail with a generated key, so the new run does not reuse
        // this run's job key or its job data.
        JobDetail jobDetail = JobBuilder.newJob(V4_2_14_0__moveSystemFilesToDBJob.class).build();

        Calendar calendar = new GregorianCalendar();
        // The start time is now plus minutesToRetry, e.g. 20 minutes after the run that failed.
        calendar.add(Calendar.MINUTE, this.minutesToRetry);

        Trigger trigger = TriggerBuilder.newTrigger().forJob(jobDetail).startAt(calendar.getTime()).build();

        try
        {
            quartzScheduler.scheduleJob(jobDetail, trigger);
        }
        catch (Exception ex)
        {
            // Scheduling failures are wrapped so they go back to Quartz as a job execution error.
            throw new JobExecutionException(ex);
        }
    }
}
