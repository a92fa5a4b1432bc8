/*
 * Exposes the merged properties held by the Spring placeholder configurer bean named
 * "propertyConfigurer" as a list of "property" elements.
 */
package ru.weldalix.core.server.systeminfo.containers;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringPropertyPlaceholderConfigurer;
import ru.weldalix.core.server.systeminfo.Property;

@XmlAccessorType(value = XmlAccessType.PROPERTY)
@Component
public class ConfiguredPropertiesContainer extends AbstractContainer
{
    @Inject
    @Named("propertyConfigurer")
    SpringPropertyPlaceholderConfigurer configurer;

    @XmlElement(name = "property")
    public List<Property> getProperties()
    {
        // This getter is a JAXB property, so it runs each time the container is written out, and
        // Property.mapToProperty converts the result.
        return Property.mapToProperty(configurer.getMergedProperties());
    }
}
