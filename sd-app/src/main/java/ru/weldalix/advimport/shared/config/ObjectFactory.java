package ru.weldalix.advimport.shared.config;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * ObjectFactory class.
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * Create an instance of {@link Config }
     *
     * @return configuration
     */
    Config createConfig()
    {
        // JAXB finds this XmlRegistry factory when building a context for the package; it returns
        // a fresh Config with default field values.
        return new Config();
    }
}
