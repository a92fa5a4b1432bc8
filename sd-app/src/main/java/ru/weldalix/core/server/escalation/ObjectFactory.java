package ru.weldalix.core.server.escalation;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry that lets JAXB create the container and value classes when reading XML.
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * Метод для создания нового экземпляра класса {@link EscalationContainer}. 
     */
    public EscalationContainer createEscalationContainer()
    {
        return new EscalationContainer();
    }

    /**
     * Метод для создания нового экземпляра класса {@link EscalationSchemeLevelValue}. 
     */
    public EscalationSchemeLevelValue createEscalationSchemeLevelValue()
    {
        return new EscalationSchemeLevelValue();
    }

    /**
     * Метод для создания нового экземпляра класса {@link EscalationSchemeValue}.
     */
    public EscalationSchemeValue createEscalationSchemeValue()
    {
        return new EscalationSchemeValue();
    }

}
