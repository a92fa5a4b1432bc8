package ru.weldalix.core.server.eventaction;

import java.sql.Timestamp;
import java.util.Date;

import javax.inject.Inject;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.PersistJobDataAfterExecution;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.core.server.ConfigurationProperties;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.events.EventDao;
import ru.weldalix.core.server.scheduler.ScheduledJob;
import ru.weldalix.core.server.scheduler.SchedulingService;
import ru.weldalix.core.shared.Constants;

/**
 * Очистка журнала событий от записей о нарушениях условий выполнения действий
 */
@ScheduledJob(fixedRate = 86400000L,
        name = "eventActionCleanerJob",
        group = "eventActionCleanerGroup",
        lazyInit = true)
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class EventActionCleanerJob implements Job
{
    /**
     * Нужна ли периодическая очистка базы (не нужна, если все записи уже удалены при инициализации)
     */
    private boolean isNecessaryToClearDbAgain = true;

    @Inject
    private ConfigurationProperties configurationProperties;
    @Inject
    private DaoFactory daoFactory;
    @Inject
    private PlatformTransactionManager txManager;
    @Inject
    private SchedulingService schedulingService;

    /**
     * Удалить записи о нарушениях условий старше периода (в днях), указанного в настройках.
     * При отрицательном периоде ничего не удаляется
     */
    public void clearActionConditionErrors()
    {
        // A negative period turns cleaning off, zero removes every record regardless of age, and a
        // positive value removes records older than that many days.
        long actionConditionsErrorClearPeriod = configurationProperties.getActionConditionsErrorClearPeriod();
        if(actionConditionsErrorClearPeriod < 0)
        {
            return;
        }
        clearEventActions("actionConditionsError", actionConditionsErrorClearPeriod);
    }

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException
    {
        clearActionConditionErrors();
    }

    /**
     * При запуске сервера выполняет первую очистку журнала. Если при ней были удалены все записи (период равен 0),
     * периодическая очистка не регистрируется, иначе очистка выполняется раз в сутки
     */
    public void init()
    {
        /** при инициализации производится первое удаление записей */
        clearActionConditionErrors();
        /**
         * если база по-прежнему требует очистки, то начинаем очищать её раз в сутки
         */
        if(isNecessaryToClearDbAgain)
        {
            // Only registered when the first pass did not delete everything, that is when the
            // period is positive or negative; with a period of zero nothing is scheduled.
            schedulingService.registerSystemJob(EventActionCleanerJob.class);
        }
    }

    /**
     * Runs the deletion in its own transaction through TransactionTemplate, so the job does not
     * depend on a transaction already being open in the caller.
     */
    private void clearEventActions(final String eventCode, final long days)
    {
        TransactionTemplate tt = new TransactionTemplate(txManager);
        tt.execute(new TransactionCallback<Void>()
        {
            @Override
            public Void doInTransaction(TransactionStatus status)
            {
                EventDao dao = daoFactory.get(Constants.Event.FQN);
                /** Удаление событий старше days дней */
                if(days > 0)
                {
                    dao.deleteRecentEventsByCode(eventCode, getDeltaTime(days));
                }
                /** Удаление событий без ограничения по дате */
                else
                {
                    // A null timestamp means no date limit, so every record with this event code
                    // is removed.
                    dao.deleteRecentEventsByCode(eventCode, null);
                    /** после удаления всех событий, нет необходимости больше проверять */
                    setNecessaryToClearDbAgain(false);
                }
                return null;
            }
        });
    }

    /**
     * Получить момент времени, отстоящий от текущего на указанное число дней назад
     */
    private Timestamp getDeltaTime(long days)
    {
        Date date = new Date();
        // The 1000L literal makes the product long arithmetic; for example 30 days gives 30 *
        // 86400000 = 2592000000 ms, which would overflow an int.
        long delta = days * 24 * 60 * 60 * 1000L;
        return new Timestamp(date.getTime() - delta);
    }

    private void setNecessaryToClearDbAgain(boolean value)
    {
        isNecessaryToClearDbAgain = value;
    }
}
