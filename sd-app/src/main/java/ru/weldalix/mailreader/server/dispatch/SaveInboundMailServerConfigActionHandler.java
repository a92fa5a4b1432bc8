/*
 * Creates or updates an inbound mail server configuration in the meta storage and records the
 * change in the mail settings log. A blank code marks a new config, which gets a generated UUID as
 * its code. For an existing config, the stored version is read first so the log can compare old
 * and new properties. The config is then saved under its code and returned with that code set.
 */
package ru.weldalix.mailreader.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MailSettingsLogService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.commons.shared.utils.UUIDGetter;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.mailreader.shared.dispatch.SaveInboundMailServerConfigAction;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.metainfo.server.spi.MetainfoModification;

/**
 * Обработчик сохранение настроек приема почты
 */
@Component
public class SaveInboundMailServerConfigActionHandler
        extends TransactionalActionHandler<SaveInboundMailServerConfigAction, SimpleResult<InboundMailServerConfig>>
{
    /**
     * Логгер
     */
    @SuppressWarnings("unused")
    protected static final Logger _log = LoggerFactory.getLogger(SaveInboundMailServerConfigActionHandler.class);

    @Inject
    private MetaStorageService metaStorage;

    @Inject
    private MailSettingsLogService log;

    @Inject
    private MetainfoModification metainfoModification;

    /** 
     * {@inheritDoc}
     */
    @Override
    public SimpleResult<InboundMailServerConfig> executeInTransaction(SaveInboundMailServerConfigAction action,
            ExecutionContext context)
            throws DispatchException
    {
        // Invoked first, before the config is read or written.
        metainfoModification.modify();
        InboundMailServerConfig config = action.getServerConfig();
        String code = config.getCode();
        if (StringUtilities.isEmpty(code))
        {
            // The generated code is written back onto the config, so the add log entry, the saved
            // entry and the returned object all carry it.
            code = UUIDGetter.get();
            config.setCode(code);
            log.inboundMailServerAdd(config);
        }
        else
        {
            // The old properties are captured here, before the save below overwrites the entry
            // stored under the same code.
            InboundMailServerConfig oldConfig = metaStorage.get("inboundMailServerConfig", code);
            MapProperties oldProperties = log.getInboundMailServerInfo(oldConfig);
            log.inboundMailServerEdit(config, oldProperties);
        }
        // Uses the same key and code as the read above, so an edit replaces the earlier entry
        // instead of adding one.
        metaStorage.save(config, "inboundMailServerConfig", code);

        return new SimpleResult<>(config);
    }
}
