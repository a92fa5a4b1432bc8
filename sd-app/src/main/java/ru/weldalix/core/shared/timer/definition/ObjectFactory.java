package ru.weldalix.core.shared.timer.definition;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Реализация JAXB фабрики объектов.
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     * ru.weldalix.core.shared.timer.definition
     */
    public ObjectFactory()
    {
    }

    /**
     * Create an instance of {@link TimerDefinition }
     */
    public TimerDefinition createTimerDefinition()
    {
        // JAXB calls this to create a root element instance; the lists start null and getters
        // create them on demand.
        return new TimerDefinition();
    }
}
