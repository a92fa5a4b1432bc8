/*
 * Puts inbound mail queue items back up for processing, for administrators only. A task id, when
 * present, selects the items of that task. Otherwise an explicit list of message UUIDs is used,
 * and when neither is given nothing changes. Both paths call the queue DAO with the WAITING and
 * BROKEN statuses. The DAO is fetched lazily from the Spring context on first use.
 */
package ru.weldalix.mailreader.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.mailreader.server.queue.InboundMailDao;
import ru.weldalix.mailreader.server.queue.InboundMailQueueItem;
import ru.weldalix.mailreader.shared.dispatch.RequeueInboundMessagesAction;

/**
 *	Перепостановка входящих сообщений в очередь на обработку
 */
@Component
public class RequeueInboundMessagesActionHandler
        extends TransactionalActionHandler<RequeueInboundMessagesAction, EmptyResult>
{
    /**
     * Логгер
     */
    protected static final Logger _log = LoggerFactory.getLogger(RequeueInboundMessagesActionHandler.class);

    /**
     * Контекст. Используется для инициализации поля dao.
     */
    @Inject
    SpringContext springContext;

    /**
     * Менеджер доступа к БД
     */
    InboundMailDao dao;

    /**
     * Registers the action class that this handler serves.
     */
    public RequeueInboundMessagesActionHandler()
    {
        super(RequeueInboundMessagesAction.class);
    }

    @Override
    public EmptyResult executeInTransaction(RequeueInboundMessagesAction action, ExecutionContext context)
            throws DispatchException
    {
        // The admin check runs first, so nothing is touched for other callers.
        AdminChecker.check();
        // Must run before any dao call, because the field stays null until the first request fills
        // it.
        ensureInitialized();
        // The task id wins: if both a task id and UUIDs are given, the UUIDs are ignored.
        if (!StringUtilities.isEmpty(action.getTaskId()))
        {
            dao.updateStatusForTask(InboundMailQueueItem.STATUS.WAITING, InboundMailQueueItem.STATUS.BROKEN,
                    action.getTaskId());
        }
        else if (!ObjectUtils.isEmpty(action.getMessageUuids()))
        {
            dao.updateStatusByUuids(InboundMailQueueItem.STATUS.WAITING, InboundMailQueueItem.STATUS.BROKEN,
                    action.getMessageUuids());
        }
        return EmptyResult.instance;
    }

    /**
     * Инициализация поля используемого хранилища (DAO)
     */
    private void ensureInitialized()
    {
        // Looks the bean up only once; later calls reuse the stored reference.
        if (dao == null)
        {
            dao = springContext.getBean(InboundMailDao.class);
        }
    }

}
