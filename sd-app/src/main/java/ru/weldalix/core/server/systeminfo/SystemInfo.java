/*
 * Spring bean marshalled as the XML root element systemInfo. Its sections come from a list of
 * SystemInfoContainer beans injected under the name "containers". JAXB reaches them through the
 * getter, because property access is used. Each section is written as a container element whose
 * content follows its concrete class.
 */
package ru.weldalix.core.server.systeminfo;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.systeminfo.containers.ConfiguredPropertiesContainer;
import ru.weldalix.core.server.systeminfo.containers.EntityCounterContainer;
import ru.weldalix.core.server.systeminfo.containers.LicenseContainer;
import ru.weldalix.core.server.systeminfo.containers.PropertiesFilesContainer;
import ru.weldalix.core.server.systeminfo.containers.PropertiesXmlContainer;
import ru.weldalix.core.server.systeminfo.containers.RuntimeContainer;
import ru.weldalix.core.server.systeminfo.containers.SystemPropertiesContainer;
import ru.weldalix.core.server.systeminfo.containers.VersionContainer;

/**
 * Имеет методы для отображения
 * информации о конфигурации системы
 */
@XmlRootElement(name = "systemInfo")
@XmlAccessorType(XmlAccessType.PROPERTY)
@Component("systemInfoObject")
public class SystemInfo
{
    /**
     * The list is injected by bean name, so it must be defined as a bean called "containers" of
     * type ArrayList.
     */
    @Inject
    @Named("containers")
    ArrayList<SystemInfoContainer> containers;

    @Inject
    SpringContext springContext;

    /**
     * All eight classes share the element name "container"; JAXB picks the mapping by each entry's
     * runtime class.
     */
    @XmlElements({@XmlElement(type = ConfiguredPropertiesContainer.class, name = "container"),
        @XmlElement(type = SystemPropertiesContainer.class, name = "container"),
        @XmlElement(type = VersionContainer.class, name = "container"),
        @XmlElement(type = PropertiesFilesContainer.class, name = "container"),
        @XmlElement(type = PropertiesXmlContainer.class, name = "container"),
        @XmlElement(type = EntityCounterContainer.class, name = "container"),
        @XmlElement(type = LicenseContainer.class, name = "container"),
        @XmlElement(type = RuntimeContainer.class, name = "container")})
    List<SystemInfoContainer> getContainers()
    {
        // Returns the injected list itself, not a copy.
        return containers;
    }

}
