/*
 * Publishes build metadata as three elements, version, buildNumber and buildTime, each read from
 * the static Version accessors at marshal time.
 */
package ru.weldalix.core.server.systeminfo.containers;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.Version;

//XXX Корявая Конструкция с аннотациями на методах
@XmlAccessorType(value = XmlAccessType.PROPERTY)
@XmlType(name = "VersionContainer", propOrder = { "version", "buildNumber", "buildTime"})
@Component
public class VersionContainer extends AbstractContainer
{
    // propOrder on the class lists the property names that come from these getters. A renamed
    // getter must be renamed there too, or JAXB rejects the mapping.
    @XmlElement(name = "buildNumber")
    String getBuildNumber()
    {
        return Version.getBuildNumber();
    }

    @XmlElement(name = "buildTime")
    String getBuildTime()
    {
        return Version.getBuildTime();
    }

    @XmlElement
    String getVersion()
    {
        return Version.getVersion();
    }
}
