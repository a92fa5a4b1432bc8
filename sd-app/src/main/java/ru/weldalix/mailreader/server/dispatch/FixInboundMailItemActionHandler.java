/*
 * Lets an administrator edit the body and/or subject of a stored inbound mail queue item. The item
 * is loaded by UUID and its status is set to WAITING. Its message is decoded through the DAO, the
 * supplied properties are applied, and dao.update writes the item and message back. A call
 * carrying neither property changes nothing. The DAO is fetched lazily from the Spring context.
 */
package ru.weldalix.mailreader.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.ActionException;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.shared.dispatch.EditObjectActionResponse;
import ru.weldalix.mailreader.server.queue.InboundMailDao;
import ru.weldalix.mailreader.server.queue.InboundMailMessage;
import ru.weldalix.mailreader.server.queue.InboundMailQueueItem;
import ru.weldalix.mailreader.shared.dispatch.FixInboundMailItemAction;

@Component
public class FixInboundMailItemActionHandler
        extends TransactionalActionHandler<FixInboundMailItemAction, EditObjectActionResponse>
{
    protected static final Logger _log = LoggerFactory.getLogger(FixInboundMailItemActionHandler.class);

    @Inject
    SpringContext springContext;

    InboundMailDao dao;

    public FixInboundMailItemActionHandler()
    {
        super(FixInboundMailItemAction.class);
    }

    @Override
    public EditObjectActionResponse executeInTransaction(FixInboundMailItemAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        ensureInitialized();

        // извлекаем письмо из БД
        InboundMailQueueItem item = dao.load(action.getUuid());
        IProperties props = action.getProperties();

        // если указан body или subject, то имеет смысл обрабатывать полученное сообщение
        boolean change = props.hasProperty("body") || props.hasProperty("subject");

        if (change)
        {
            // The status is set before decoding and reaches storage through the same dao.update
            // call as the edited message.
            item.setStatus(InboundMailQueueItem.STATUS.WAITING);
            try
            {
                // Properties absent from the action keep the decoded values; for example, when
                // only "subject" is given, the decoded body stays as it was.
                InboundMailMessage message = dao.decode(item);
                if (props.hasProperty("body"))
                {
                    message.setBody((String)props.getProperty("body"));
                }
                if (props.hasProperty("subject"))
                {
                    message.setSubject((String)props.getProperty("subject"));
                }
                // обновляем
                dao.update(item, message);
            }
            catch (Exception e)
            {
                // Any failure while decoding, editing or updating is wrapped in an ActionException
                // for the dispatch caller. This includes a property value that is not a String.
                throw new ActionException(e);
            }
        }
        // An empty response is returned whether or not anything changed.
        return new EditObjectActionResponse();
    }

    private void ensureInitialized()
    {
        if (dao == null)
        {
            dao = springContext.getBean(InboundMailDao.class);
        }
    }
}
