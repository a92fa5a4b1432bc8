/*
 * Deletes a stored inbound mail server configuration by its code, but only when no receive-mail
 * scheduler task refers to that server. The matching tasks and the config itself are fetched
 * through nested dispatch actions. When deletion is allowed, it is logged and then the entry is
 * removed from meta storage. Otherwise the handler throws a localized error naming the first task
 * that uses the server.
 */
package ru.weldalix.mailreader.server.dispatch;

import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MailSettingsLogService;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.mailreader.shared.dispatch.DeleteInboundMailServerConfigAction;
import ru.weldalix.mailreader.shared.dispatch.GetInboundMailServerConfigAction;
import ru.weldalix.mailreader.shared.dispatch.ReceiveMailTaskFilterByServer;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.GetSchedulerTasksAction;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.GetSchedulerTasksResponse;

/**
 * Хэндлер для {@link DeleteInboundMailServerConfigAction}
 * 
 */
@Component
public class DeleteInboundMailServerConfigActionHandler
        extends TransactionalActionHandler<DeleteInboundMailServerConfigAction, EmptyResult>
{
    protected static final Logger _log = LoggerFactory.getLogger(DeleteInboundMailServerConfigActionHandler.class);

    @Inject
    private MetaStorageService metaStorage;
    @Inject
    private Dispatch dispatch;
    @Inject
    private MessageFacade messages;
    @Inject
    private MailSettingsLogService log;
    @Inject
    private MetainfoModification metainfoModification;

    public DeleteInboundMailServerConfigActionHandler()
    {
        super(DeleteInboundMailServerConfigAction.class);
    }

    @Override
    public EmptyResult executeInTransaction(DeleteInboundMailServerConfigAction action, ExecutionContext context)
            throws DispatchException
    {
        metainfoModification.modify();
        String code = action.getCode();
        // проверяем, используется ли сервер в каких-либо задачах
        List<ReceiveMailTask> tasks = (List)dispatch.execute(new GetSchedulerTasksAction()
            .addFilters(new ReceiveMailTaskFilterByServer(code))).get();
        // удаление конфигурации
        List<InboundMailServerConfig> configs = dispatch.execute(
            new GetInboundMailServerConfigAction(Lists.newArrayList(code))).get();
        // Deletion needs both an empty task list and a config found for the code; for example, a
        // server used by one task skips this block and reaches the throw below.
        if (tasks.isEmpty() && !configs.isEmpty())
        {
            // The lookup was built from this single code, so the first element is taken as its
            // config.
            InboundMailServerConfig config = configs.get(0);
            // The deletion is logged while the config object is still at hand, before its
            // "inboundMailServerConfig" entry is removed from meta storage.
            log.inboundMailServerDelete(config);
            metaStorage.remove("inboundMailServerConfig", code);
            return EmptyResult.instance;
        }
        // Reached when tasks still use the server; the message is filled with the title of the
        // first matching task only.
        throw new FxException(messages.getMessage("InboundMailServerConfig.cantDeleteHasTask",
            tasks.get(0).getTitle_2()), true);
    }
}
