/*
 * Deletes old mail and old mail processing log records once a day. Retention periods in days come
 * from configuration and are adjusted once after injection. Each run, as super user, deletes log
 * records by event date, then letters in three processing states by processing date. Deletion goes
 * in batches of up to 1000, each batch in its own new transaction.
 */
package ru.weldalix.core.server.mail;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.filters.DateIntervalFilter;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;

/**
 * Сервис, выполняющий очистку почты и лога обработки почты по таймеру.
 */
@Component
public class MailCleaner
{
    /**
     * Используется для фиксации настроечных параметров.
     */
    private static final Integer MIN_PERIOD = 30;

    /**
     * Marks a period as unlimited; fixParams keeps it unchanged, and the period > 0 checks then
     * skip that cleanup.
     */
    private static final Integer INFINITE = -1;

    /**
     * Log retention in days; fixParams raises it to at least every mail period.
     */
    @Value("${ru.weldalix.mail.log_age}")
    private Integer mailLogCleanPeriod;

    @Value("${ru.weldalix.mail.success_age}")
    private Integer successMailCleanPeriod;

    @Value("${ru.weldalix.mail.issues_age}")
    private Integer issuesMailCleanPeriod;

    @Value("${ru.weldalix.mail.error_age}")
    private Integer errorMailCleanPeriod;

    @Inject
    private MailDaoBean mailDao;

    @Inject
    private MailLogRecordDaoBean mailLogDao;

    @Inject
    private CommonUtils utils;

    @Inject
    protected AuthorizationRunnerService authorizeRunner;

    /**
     * Корректировка настроечных параметров
     */
    @PostConstruct
    public void fixParams()
    {
        // Each mail period becomes at least MIN_PERIOD unless INFINITE: 10 becomes 30, 45 stays
        // 45, -5 becomes 30.
        successMailCleanPeriod = fixMailParam(successMailCleanPeriod);
        issuesMailCleanPeriod = fixMailParam(issuesMailCleanPeriod);
        errorMailCleanPeriod = fixMailParam(errorMailCleanPeriod);
        // Runs only after the mail periods are fixed and compares against each in turn: log 10
        // against 30, 60 and 90 ends at 90, and INFINITE anywhere makes it INFINITE.
        mailLogCleanPeriod = fixMailLogParamRelativeToMailParam(mailLogCleanPeriod, successMailCleanPeriod);
        mailLogCleanPeriod = fixMailLogParamRelativeToMailParam(mailLogCleanPeriod, issuesMailCleanPeriod);
        mailLogCleanPeriod = fixMailLogParamRelativeToMailParam(mailLogCleanPeriod, errorMailCleanPeriod);
    }

    /** Запуск очистки по таймеру раз в сутки */
    @Scheduled(fixedDelay = 24 * 60 * 60 * 1000)
    public void runCleaner()
    {
        // Runs under super user rights; the fixed delay counts from the end of each run.
        authorizeRunner.runAsSuperUser("mail-cleaner", "clean mail", new Runnable()
        {
            @Override
            public void run()
    {
        // After fixParams every period is INFINITE or at least 30, so only INFINITE skips a step.
        cleanMailLog(mailLogCleanPeriod);
        cleanMail(successMailCleanPeriod, "processed");
        cleanMail(issuesMailCleanPeriod, "processedWithIssues");
        cleanMail(errorMailCleanPeriod, "errorInScript");
    }
        });
    }

    private void cleanMail(Integer period, String state)
    {
        if (period > 0)
        {
            // The 24L keeps the product long: 30 days is 2,592,000,000 ms, more than int can hold.
            long ageMilliseconds = period * 24L * 60 * 60 * 1000;
            // The cutoff is computed once per call, so every batch uses the same moment.
            DtoCriteria criteria = new DtoCriteria(Constants.Mail.FQN)
                .addFilters(
                    new IObjectFilter[] { Filters.eq("mailState", state),
                    new DateIntervalFilter(
                        "processDate",
                        null,
                        new Date(new Date().getTime() - ageMilliseconds),
                        false) })
                .setMaxResults(1000);
            List<Mail> toDelete = null;
            // Repeats the same query of up to 1000 rows and stops only when it returns none,
            // relying on deleted rows no longer matching.
            do
            {
                toDelete = mailDao.list(criteria);
                // Each batch is committed separately from the next.
                deleteInTransaction(toDelete);
            } while (!toDelete.isEmpty());
        }
    }

    private void cleanMailLog(Integer period)
    {
        if (period > 0)
        {
            long ageMilliseconds = period * 24L * 60 * 60 * 1000;
            DtoCriteria criteria = new DtoCriteria(Constants.MailLogRecord.FQN)
                .addFilters(
                    new IObjectFilter[] { new DateIntervalFilter(
                        "eventDate",
                        null,
                        new Date(new Date().getTime() - ageMilliseconds),
                        false) })
                .setMaxResults(1000);
            List<MailLogRecord> toDelete = null;
            do
            {
                toDelete = mailLogDao.list(criteria);
                deleteInTransaction(toDelete);
            } while (!toDelete.isEmpty());
        }
    }

    private void deleteInTransaction(List<? extends IUUIDIdentifiable> toDelete)
    {
        TransactionRunner.call(TransactionRunner.TransactionType.NEW, new Callable<Void>()
        {
            @Override
            public Void call()
    {
        for (IUUIDIdentifiable obj : toDelete)
        {
            utils.delete(obj);
        }
        return null;
    }
        });
    }

    private Integer fixMailLogParamRelativeToMailParam(Integer mailLogParam, Integer mailParam)
    {
        if (mailLogParam == INFINITE || mailParam == INFINITE)
        {
            return INFINITE;
        }
        // The larger value, so log records are kept at least as long as letters.
        return Math.max(mailLogParam, mailParam);
    }

    private Integer fixMailParam(Integer param)
    {
        if (param == INFINITE)
        {
            return param;
        }
        return Math.max(MIN_PERIOD, param);
    }
}
