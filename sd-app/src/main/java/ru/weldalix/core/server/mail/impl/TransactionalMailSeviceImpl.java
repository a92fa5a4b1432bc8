/*
 * Queues outgoing mail in the database inside the caller's transaction and drives a background
 * dispatcher thread that sends it. sendMail checks that the server is enabled and that the
 * recipients are valid, then internalSend stores the message through the DAO. A transaction
 * synchronization then acts only after commit: it arms a one-shot hang-check timer task and wakes
 * the dispatcher. Each dispatcher call cancels the pending task before running
 * MailDispatcher.work. If no call gets there within restartThreadCheckDelay, the timer replaces
 * the thread. restartLock guards restartTask and restartTimer, and the thread is created in init
 * and started on context refresh.
 */
package ru.weldalix.core.server.mail.impl;

import com.google.common.base.Functions;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Singleton;
import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.TransactionManager;

import org.apache.commons.mail.Email;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.mail.IMimeMailWrapper;
import ru.weldalix.core.server.mail.MimeMailWrapper;
import ru.weldalix.core.server.mail.SendMailServiceBase;
import ru.weldalix.core.server.mail.util.ImageEmail;
import ru.weldalix.metainfo.server.spi.mail.MailSettings;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;

/**
 * Mail service
 */
@Component(value = "transactionalSendMail")
@Singleton
public class TransactionalMailSeviceImpl
        extends SendMailServiceBase
        implements ApplicationListener<ContextRefreshedEvent>
{
    /**
     * Задача для перезапуска
     */
    class RestartTask
            extends TimerTask
    {
        /**
         * Runs on the timer thread and is reached only when the dispatcher did not cancel this
         * task within the delay.
         */
        @Override
        public void run()
        {
            restartDispatcherThread();
        }
    }

    private final static Logger _log = LoggerFactory.getLogger(TransactionalMailSeviceImpl.class);

    /**
     * Задержка, после которой поток отсылки писем перезапускается, если задача перезапуска не была отменена.
     */
    private long restartThreadCheckDelay;

    /**
     * Время, на которое отстает {@link TransactionalMailSeviceImpl#restartTask} от {@link MailDispatcher#work}.
     *
     * Если за это время таймер не прошел проверку, то поток отсылки писем перезапускается.
     */
    public static final long THREAD_TOLERANCE_TIME = 10000L;

    /**
     * Максимальное количество попыток повторного создания Timer.
     */
    private static final int MAX_ATTEMPTS_SCHEDULE_CHECK = 3;

    @Inject
    MailDispatcher dispatcher;
    @Inject
    TransactionManager txManager;
    @Inject
    OutboundMailContainerDao dao;
    @Inject
    MailSettings mailSettings;
    /**
     * Volatile because the timer thread swaps the reference while transaction callbacks and
     * shutdown read it.
     */
    private volatile MailDispatcherThread dispatcherThread;
    /**
     * Replaced by scheduleThreadHangCheck when scheduling on the current timer fails.
     */
    private volatile Timer restartTimer;
    /**
     * Таск для барьера
     */
    private volatile RestartTask restartTask = null;
    /**
     * Блокировка для перезапуска
     */
    private final Lock restartLock = new ReentrantLock();

    /**
     * Сохраним в БД, будет отослано позже
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public long internalSend(Email message)
    {
        return internalSend(message, Collections.emptySet());
    }

    /**
     * The synchronization is registered before saving, so it is attached to the same JTA
     * transaction that commits the row; on rollback nothing is woken or scheduled.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public long internalSend(Email message, final Set<String> emailsMemo)
    {
        try
        {
            // Сработает чтобы разбудить поток, когда транзакция завершится
            txManager.getTransaction().registerSynchronization(new Synchronization()
            {
                @Override
                public void afterCompletion(int status)
                {
                    // Waking only after commit lets the dispatcher's own transaction see the new
                    // row.
                    if (Status.STATUS_COMMITTED == status)
                    {
                        // The check is armed before the wakeup so the iteration that the wakeup
                        // triggers can cancel it; in the reverse order that iteration could finish
                        // first, and the late task would restart a healthy thread.
                        scheduleThreadHangCheck(1);
                        dispatcherThread.signalWakeup();
                    }
                }

                @Override
                public void beforeCompletion()
                {
                    // Ничего не делаем
                }
            });

            // The memo addresses are stored joined in the failed-emails column from the start.
            OutboundMailContainer mailMessage = dao.save(message, StringUtilities.join(emailsMemo));

            return mailMessage.getId();
        }
        catch (FxException e)
        {
            // FxException passes through unchanged; any other exception is wrapped once.
            throw e;
        }
        catch (Exception e)
        {
            throw new FxException(e);
        }
    }

    /**
     * Same flow as the Email variant, but the MIME bytes are stored with no memo.
     */
    @Deprecated
    @Transactional(propagation = Propagation.REQUIRED)
    public long internalSend(final MimeMessage message)
    {
        try
        {
            // Сработает чтобы разбудить поток, когда транзакция завершится
            txManager.getTransaction().registerSynchronization(new Synchronization()
            {
                @Override
                public void afterCompletion(int status)
                {
                    if (Status.STATUS_COMMITTED == status)
                    {
                        scheduleThreadHangCheck(1);
                        dispatcherThread.signalWakeup();
                    }
                }

                @Override
                public void beforeCompletion()
                {
                    // Ничего не делаем
                }
            });

            OutboundMailContainer mailMessage = dao.save(message);

            return mailMessage.getId();
        }
        catch (FxException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new FxException(e);
        }
    }

    /**
     * Sets the delay to 10000 plus the connection timeout, so a timeout of 5000 gives 15000. The
     * isAlive guard keeps a repeated refresh from starting a running thread again.
     */
    @Override
    public void onApplicationEvent(ContextRefreshedEvent event)
    {
        final long timeout = mailSettings.getOutgoingMailServerConfig().getConnectionTimeout();
        this.restartThreadCheckDelay = THREAD_TOLERANCE_TIME + timeout;
        if (dispatcherThread != null && !dispatcherThread.isAlive())
        {
            dispatcherThread.start();
        }
    }

    /**
     * Cancels the timer and drops the pending task under the lock before signalling exit, so no
     * restart fires after shutdown begins.
     */
    @PreDestroy
    public void onDestroy()
    {
        restartLock.lock();
        try
        {
            restartTimer.cancel();
            restartTask = null;
        }
        finally
        {
            restartLock.unlock();
        }
        dispatcherThread.signalExit();
    }

    /**
     * Перезапустить поток обработки почтовых сообщений
     */
    public void restartDispatcherThread()
    {
        // The new thread is swapped in under the lock and keeps the old iteration delay. The old
        // one then gets an exit signal, a 10 ms join, stop if it is still alive, and another join.
        // The new thread starts in finally, so it runs even if stopping the old one throws.
        MailDispatcherThread oldDispatcher = dispatcherThread;
        restartLock.lock();
        try
        {
            // ReentrantLock allows cancelRestartDispatcherThread to lock again while the lock is
            // held here.
            cancelRestartDispatcherThread();
            dispatcherThread = createDispatcherThread(oldDispatcher.getIterationDelay());
        }
        finally
        {
            restartLock.unlock();
        }

        try
        {
            oldDispatcher.signalExit();
            try
            {
                oldDispatcher.join(10);
            }
            catch (InterruptedException ignore)
            {
                _log.debug(ignore.getMessage());
            }

            if (oldDispatcher.isAlive())
            {
                oldDispatcher.stop();
                try
                {
                    oldDispatcher.join(10);
                }
                catch (InterruptedException ignore)
                {
                    _log.debug(ignore.getMessage());
                }
            }
        }
        finally
        {
            dispatcherThread.start();
        }
    }

    @Override
    public Long sendMail(IMimeMailWrapper message)
    {
        return sendMail(message, Collections.emptySet());
    }

    /**
     * MailServerDisabledException is thrown before the try, so it reaches the caller unwrapped.
     * Both branches cast to MimeMailWrapper. The Commons path applies sendPartial and the server
     * config, and the other path builds a MimeMessage from a fresh SMTP sender.
     */
    public Long sendMail(IMimeMailWrapper message, final Set<String> emailsMemo)
    {
        OutgoingMailServerConfig config = mailSettings.getOutgoingMailServerConfig();
        if (!isEnabled(config))
        {
            _log.warn("Silent mode or outgoing mail server disabled");
            throw new MailServerDisabledException();
        }
        try
        {
            if (message.isApacheCommonsEmail())
            {
                ImageEmail email = ((MimeMailWrapper)message).email();
                email.setSendPartial(mailSettings.getSendMailParameters().isSendPartial());
                email.fillSendConfig(config);
                return sendMail(email, emailsMemo);
            }
            else
            {
                JavaMailSender sender = createExternalSmtpMailSender();
                MimeMessage mimeMessage = ((MimeMailWrapper)message).toMimeMessage(sender.createMimeMessage());
                return sendMail(mimeMessage);
            }
        }
        catch (Exception e)
        {
            throw new FxException(e);
        }
    }

    /**
     * The thread is created here but started only in onApplicationEvent; an iteration delay of 30
     * becomes 30000 ms.
     */
    @PostConstruct
    protected void init()
    {
        restartTimer = new Timer();
        long repeatDelay = mailSettings.getSendMailParameters().getIterationDelay() * 1000L;
        dispatcherThread = createDispatcherThread(repeatDelay);
    }

    protected Long sendMail(Email message)
    {
        return sendMail(message, Collections.emptySet());
    }

    /**
     * To, Cc and Bcc are checked together, and one invalid address rejects the whole message,
     * returning null with nothing stored.
     */
    protected Long sendMail(Email message, final Set<String> emailsMemo)
    {
        List<Address> addresses = Lists.newArrayList();
        addresses.addAll(message.getToAddresses());
        addresses.addAll(message.getCcAddresses());
        addresses.addAll(message.getBccAddresses());

        if (!hasValidAddresses(addresses))
        {
            _log.error("Message has no valid recipient addresses");
            return null;
        }

        String info = new StringBuilder().append("Enqueued mail message to {").append(formatRecipients(addresses))
                .append("}, subject \"").append(message.getSubject()).append("\", ").append("message ID: ").toString();

        _log.info(info);
        return Long.valueOf(internalSend(message, emailsMemo));
    }

    /**
     * saveChanges updates the headers, including the Message-ID that is logged below; invalid
     * recipients return 0 without storing.
     */
    @Deprecated
    protected long sendMail(MimeMessage message)
    {
        String info = null;
        try
        {
            // обновляем internal id
            message.saveChanges();

            if (!hasValidAddresses(message.getAllRecipients()))
            {
                _log.error("Message has no valid recipient addresses");
                return 0;
            }
            info = new StringBuilder().append("Enqueued mail message to {")
                    .append(formatRecipients(message.getAllRecipients())).append("}, subject \"")
                    .append(message.getSubject()).append("\", ").append("message ID: ").append(message.getMessageID())
                    .toString();

        }
        catch (MessagingException e)
        {
            throw new FxException("Failed to parse MimeMessage", e);
        }

        _log.info(info);
        return internalSend(message);
    }

    /**
     * Для unit тестирования
     */
    MailDispatcherThread getDispatcherThread()
    {
        return dispatcherThread;
    }

    /**
     * Для unit тестирования
     */
    MailDispatcher replaceDispatcher(MailDispatcher newDispatcher)
    {
        MailDispatcher oldDispatcher = dispatcher;
        // The anonymous Callable reads this field on each call, so the running thread uses the
        // replacement from its next iteration.
        this.dispatcher = newDispatcher;
        return oldDispatcher;
    }

    /**
     * Для unit тестирования
     */
    OutboundMailContainerDao replaceOutboundMailContainerDao(OutboundMailContainerDao newDao)
    {
        OutboundMailContainerDao oldDispatcher = dao;
        this.dao = newDao;
        return oldDispatcher;
    }

    /**
     * Для unit тестирования
     */
    long replaceRestartThreadCheckDelay(long newValue)
    {
        // Affects only checks scheduled after the change.
        long old = this.restartThreadCheckDelay;
        this.restartThreadCheckDelay = newValue;
        return old;
    }

    /**
     * The unlocked null test is a cheap path taken on every dispatcher call; the test is repeated
     * under the lock because the timer or shutdown may clear the task in between.
     */
    private void cancelRestartDispatcherThread()
    {
        if (restartTask == null)
        {
            return;
        }
        restartLock.lock();
        try
        {
            if (restartTask != null)
            {
                restartTask.cancel();
                restartTask = null;
            }
        }
        finally
        {
            restartLock.unlock();
        }
    }

    private MailDispatcherThread createDispatcherThread(long iterationDelay)
    {
        // Each call cancels the pending hang check first, then does one dispatcher pass with a
        // newly created SMTP sender.
        return new MailDispatcherThread(new Callable<Long>()
        {
            @Override
            public Long call()
                throws Exception
            {
                cancelRestartDispatcherThread();
                return dispatcher.work(TransactionalMailSeviceImpl.this.createExternalSmtpMailSender());
            }
        }, iterationDelay);
    }

    private String formatRecipients(final Address[] addresses)
    {
        // Joins each address's string form with ";", for example "a@x;b@y".
        return ru.weldalix.commons.server.utils.StringUtilities.join(
                Iterables.transform(Arrays.asList(addresses), Functions.toStringFunction()), ";");
    }

    private String formatRecipients(final List<Address> addresses)
    {
        return ru.weldalix.commons.server.utils.StringUtilities.join(
                Iterables.transform(addresses, Functions.toStringFunction()), ";");
    }

    private boolean hasValidAddresses(Address[] addresses)
    {
        // A null or empty array counts as having no valid recipients.
        if ((null == addresses) || (0 == addresses.length))
        {
            return false;
        }
        for (Address addr : addresses)
        {
            if (!MimeMailWrapper.isValidAddress(addr.toString()))
            {
                return false;
            }
        }
        return true;
    }

    private boolean hasValidAddresses(List<Address> addresses)
    {
        // Same rule as the array form: empty fails, and any single invalid address fails.
        if ((null == addresses) || addresses.isEmpty())
        {
            return false;
        }
        for (Address addr : addresses)
        {
            if (!MimeMailWrapper.isValidAddress(addr.toString()))
            {
                return false;
            }
        }
        return true;
    }

    private void scheduleThreadHangCheck(int attempt)
    {
        // Schedules only when no task is pending, so many commits share one check. If scheduling
        // fails, for example on a cancelled Timer, the timer is replaced and the call retries with
        // the attempt count raised. Attempts 1 to 3 retry and attempt 4 throws, which makes four
        // tries in all.
        restartLock.lock();
        try
        {
            if (restartTask == null)
            {
                restartTask = new RestartTask();
                try
                {
                    restartTimer.schedule(restartTask, restartThreadCheckDelay);
                }
                catch (Exception e)
                {
                    _log.error("Error during schedule thread check. Attempt " + attempt, e);
                    if (attempt > MAX_ATTEMPTS_SCHEDULE_CHECK)
                    {
                        throw new FxException(e.getMessage(), e);
                    }
                    else
                    {
                        restartTimer.cancel();
                        restartTask = null;
                        restartTimer = new Timer();
                        scheduleThreadHangCheck(++attempt);
                    }
                }
            }
        }
        finally
        {
            restartLock.unlock();
        }
    }
}
