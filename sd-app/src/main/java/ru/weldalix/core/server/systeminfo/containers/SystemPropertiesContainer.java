/*
 * Exposes the JVM system properties as "property" elements. They are read from
 * System.getProperties on each marshal, so values set at runtime appear, and
 * Property.mapToProperty converts them.
 */
package ru.weldalix.core.server.systeminfo.containers;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.systeminfo.Property;

@XmlAccessorType(value = XmlAccessType.PROPERTY)
@Component
public class SystemPropertiesContainer extends AbstractContainer
{
    @XmlElement(name = "property")
    public List<Property> getProperties()
    {
        return Property.mapToProperty(System.getProperties());
    }
}
