/*
 * Reports, for one task, how many inbound mail queue messages are waiting and how many are broken.
 * Each count is a separate DAO query by task id and status, and the two counts are packed into one
 * result. The DAO is resolved from the Spring context on the first call and kept in a field.
 */
package ru.weldalix.mailreader.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.mailreader.server.queue.InboundMailDao;
import ru.weldalix.mailreader.server.queue.InboundMailQueueItem;
import ru.weldalix.mailreader.shared.dispatch.GetInboundMailQueueInfoAction;
import ru.weldalix.mailreader.shared.dispatch.GetInboundMailQueueInfoResult;

/**
 * Хэндлер GetInboundMailQueueInfoAction
 * 
 */
@Component
public class GetInboundMailQueueInfoActionHandler
        extends TransactionalActionHandler<GetInboundMailQueueInfoAction, GetInboundMailQueueInfoResult>
{
    protected static final Logger _log = LoggerFactory.getLogger(SaveInboundMailServerConfigActionHandler.class);

    @Inject
    SpringContext springContext;

    InboundMailDao dao;

    public GetInboundMailQueueInfoActionHandler()
    {
        super(GetInboundMailQueueInfoAction.class);
    }

    @Override
    public GetInboundMailQueueInfoResult executeInTransaction(GetInboundMailQueueInfoAction action,
            ExecutionContext context) throws DispatchException
    {
        ensureInitialized();
        // Two separate count queries run in the same transaction. For example, 5 WAITING and 2
        // BROKEN items for the task give a waiting count of 5 and a broken count of 2; items in
        // any other status are not counted.
        return new GetInboundMailQueueInfoResult()
            .setWaitingCount(dao.getMessagesCount(action.getTaskId(), InboundMailQueueItem.STATUS.WAITING))
            .setBrokenCount(dao.getMessagesCount(action.getTaskId(), InboundMailQueueItem.STATUS.BROKEN));
    }

    /**
     * dao stays null until the first call; after that, the stored bean is reused.
     */
    private void ensureInitialized()
    {
        if (dao == null)
        {
            dao = springContext.getBean(InboundMailDao.class);
        }
    }
}
