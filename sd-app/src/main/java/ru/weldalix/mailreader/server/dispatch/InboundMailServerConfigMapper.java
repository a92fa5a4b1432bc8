package ru.weldalix.mailreader.server.dispatch;

import org.springframework.stereotype.Component;

import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Маппер между DTO и тем, что хранится в meta storage для настроек почтовых серверов
 */
@Component
public class InboundMailServerConfigMapper extends AbstractHasCodeToDtoMapper<InboundMailServerConfig>
{
    /**
     * Конструктор.
     */
    public InboundMailServerConfigMapper()
    {
        super(InboundMailServerConfig.class);
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    protected ClassFqn getFqn()
    {
        // Must match the class code in InboundMailServerConfigDaoImpl.
        return ClassFqn.parse("in-mail-server");
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    protected String getTitle(InboundMailServerConfig from)
    {
        // Title is "username (host)", e.g. user "support" on host "imap1" gives "support (imap1)".
        return String.format("%1$s (%2$s)", from.getUsername(), from.getHost());
    }
}
