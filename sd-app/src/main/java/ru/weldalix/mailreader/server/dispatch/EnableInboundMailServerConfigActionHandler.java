/*
 * Turns one inbound mail server config on or off in a single transaction. It loads the config by
 * its code from meta storage and snapshots its properties. It then sets the enabled flag from the
 * action, logs the edit against the snapshot, and saves the config back under the same type key
 * and code.
 */
package ru.weldalix.mailreader.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MailSettingsLogService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.mailreader.shared.dispatch.EnableInboundMailServerConfigAction;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;

/**
 * Хэндлер для {@link EnableInboundMailServerConfigAction}
 * 
 */
@Component
public class EnableInboundMailServerConfigActionHandler
        extends TransactionalActionHandler<EnableInboundMailServerConfigAction, EmptyResult>
{
    @Inject
    protected MetaStorageService metaStorage;
    @Inject
    private MailSettingsLogService log;

    @Override
    public EmptyResult executeInTransaction(EnableInboundMailServerConfigAction action, ExecutionContext context)
            throws DispatchException
    {
        // The admin check runs before any storage read or change.
        AdminChecker.check();
        InboundMailServerConfig conf = metaStorage.get("inboundMailServerConfig", action.getConfigCode());
        // The snapshot must be taken before setEnabled so the log can compare old values with new
        // ones.
        MapProperties oldProperies = log.getInboundMailServerInfo(conf);
        conf.setEnabled(action.isEnable());
        log.inboundMailServerEdit(conf, oldProperies);
        metaStorage.save(conf, "inboundMailServerConfig", action.getConfigCode());
        // The shared empty result carries no data back to the caller.
        return EmptyResult.instance;
    }
}
