package ru.weldalix.mailreader.shared.receiver;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Реестр JAXB для настроек получения почты
 */
@XmlRegistry
public class ObjectFactory
{
    public ObjectFactory()
    {
        // Do nothing
    }

    /**
     * Create a new InboundMailServerConfig
     */
    public InboundMailServerConfig createInboundMailServerConfig()
    {
        return new InboundMailServerConfig();
    }

    /**
     * Create a new MailProcessorRule
     */
    public MailProcessorRule createMailProcessorRule()
    {
        return new MailProcessorRule();
    }
}
