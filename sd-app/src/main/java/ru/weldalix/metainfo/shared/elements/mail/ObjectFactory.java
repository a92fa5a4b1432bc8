/*
 * JAXB registry whose factory methods return new OutgoingMailServerConfig and SendMailParameters
 * objects carrying their field defaults.
 */
package ru.weldalix.metainfo.shared.elements.mail;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{

    /**
     * JAXB needs a public no-argument constructor to instantiate the registry.
     */
    public ObjectFactory()
    {
        // Do nothing
    }

    /**
     * Create a new OutgoingMailServerConfig
     */
    public OutgoingMailServerConfig createOutgoingMailServerConfig()
    {
        return new OutgoingMailServerConfig();
    }

    /**
     * Create a new send-mail-parameters
     */
    public SendMailParameters createSendMailParameters()
    {
        return new SendMailParameters();
    }
}
