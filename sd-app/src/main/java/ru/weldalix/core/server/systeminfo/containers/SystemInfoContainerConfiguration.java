/*
 * Gathers the eight container beans into one list, published as the Spring bean named
 * "containers"; the list order sets the order in which sections appear. Each container is injected
 * as its concrete type. A new section must be both injected here and added to the list to be
 * included.
 */
package ru.weldalix.core.server.systeminfo.containers;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import javax.inject.Inject;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.weldalix.core.server.systeminfo.SystemInfoContainer;

@Configuration
public class SystemInfoContainerConfiguration
{
    /**
     * Bean name of the list, so other code can refer to it through this constant.
     */
    public static final String CONTAINERS = "containers";
    @Inject
    ConfiguredPropertiesContainer configuredPropertiesContainer;
    @Inject
    EntityCounterContainer entityCounterContainer;
    @Inject
    LicenseContainer licenseContainer;

    @Inject
    PropertiesFilesContainer propertiesFilesContainer;

    @Inject
    PropertiesXmlContainer propertiesXmlContainer;

    @Inject
    RuntimeContainer runtimeContainer;

    @Inject
    SystemPropertiesContainer systemPropertiesContainer;

    @Inject
    VersionContainer versionContainer;

    @Bean(name=CONTAINERS)
    public ArrayList<SystemInfoContainer> getContainers()
    {
        // The listed order is the section order: version comes first and system properties come
        // last.
        return Lists.newArrayList(
                    versionContainer,
                    entityCounterContainer,
                    licenseContainer,
                    runtimeContainer,
                    configuredPropertiesContainer,
                    propertiesFilesContainer,
                    propertiesXmlContainer,
                    systemPropertiesContainer
                );
    }
}
