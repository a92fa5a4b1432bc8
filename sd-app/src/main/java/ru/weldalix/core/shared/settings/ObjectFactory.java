package ru.weldalix.core.shared.settings;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the ru.weldalix.core.shared.settings package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content.
 */
@XmlRegistry
public class ObjectFactory
{

    /**
     * JAXB needs a public no-argument constructor to instantiate this registry.
     */
    public ObjectFactory()
    {
    }

    /**
     * Create an instance of {@link SCParameters }
     */
    public SCParameters createSCParameters()
    {
        return new SCParameters();
    }

    /**
     * Create an instance of {@link Settings }
     */
    public Settings createSettings()
    {
        return new Settings();
    }

}
