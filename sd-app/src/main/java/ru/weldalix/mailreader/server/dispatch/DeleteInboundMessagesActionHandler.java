/*
 * Deletes queued inbound mail messages for an administrator, either all messages of one task or an
 * explicit set of message UUIDs. The DAO is not injected; it is fetched from the Spring context on
 * first use and reused by later calls.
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
import ru.weldalix.mailreader.shared.dispatch.DeleteInboundMessagesAction;

@Component
public class DeleteInboundMessagesActionHandler
        extends TransactionalActionHandler<DeleteInboundMessagesAction, EmptyResult>
{
    protected static final Logger _log = LoggerFactory.getLogger(DeleteInboundMessagesActionHandler.class);

    @Inject
    SpringContext springContext;

    InboundMailDao dao;

    public DeleteInboundMessagesActionHandler()
    {
        super(DeleteInboundMessagesAction.class);
    }

    @Override
    public EmptyResult executeInTransaction(DeleteInboundMessagesAction action, ExecutionContext context)
            throws DispatchException
    {
        // The admin check comes before the DAO lookup and any deletion.
        AdminChecker.check();
        ensureInitialized();

        // A non-empty task id wins, and the UUID list is then ignored even if it was given. When
        // both are empty, nothing is deleted and the empty result is still returned.
        if (!StringUtilities.isEmpty(action.getTaskId()))
        {
            dao.deleteForTask(action.getTaskId());
        }
        else if (!ObjectUtils.isEmpty(action.getMessageUuids()))
        {
            dao.deleteByUuids(action.getMessageUuids());
        }
        return EmptyResult.instance;
    }

    /**
     * Fills dao from the Spring context only while it is still null, so in normal use the lookup
     * happens once per handler instance.
     */
    private void ensureInitialized()
    {
        if (null == dao)
        {
            dao = springContext.getBean(InboundMailDao.class);
        }
    }
}
