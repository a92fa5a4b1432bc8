/*
 * Publishes every EntityCounter bean in the context as "counter" elements, with JAXB choosing each
 * element's class from the two listed implementations.
 */
package ru.weldalix.core.server.systeminfo.containers;

import java.util.List;

import javax.inject.Inject;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.systeminfo.counter.EntityCounter;
import ru.weldalix.core.server.systeminfo.counter.ServiceCallEntityCounter;
import ru.weldalix.core.server.systeminfo.counter.UniversalEntityCounter;

@XmlAccessorType(value = XmlAccessType.PROPERTY)
@Component
public class EntityCounterContainer extends AbstractContainer
{
    /**
     * Filled by injection with the EntityCounter beans found in the context.
     */
    @Inject
    List<EntityCounter> counters;

    /**
     * Both entries use the element name "counter"; when marshalling, JAXB selects the entry that
     * matches each item's runtime class.
     */
    @XmlElements({
            @XmlElement(name = "counter", type = UniversalEntityCounter.class, required = false),
            @XmlElement(name = "counter", type = ServiceCallEntityCounter.class, required = false)})
    List<EntityCounter> getCounters()
    {
        return this.counters;
    }
}
