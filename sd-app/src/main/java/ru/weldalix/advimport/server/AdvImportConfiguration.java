/*
 * Declares the Spring beans that store import data in metastorage: a serializer for connection
 * containers under the "advimport-connections" type, and a serializer for import configuration
 * containers. Both receive the injected XML utilities and encryption service.
 */
package ru.weldalix.advimport.server;

import javax.inject.Inject;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.advimport.shared.connect.AdvImportConnectionsContainer;
import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.core.server.encryption.EncryptionService;
import ru.weldalix.core.server.metastorage.JaxbStorageSerializer;
import ru.weldalix.core.server.metastorage.StorageSerializer;

@Configuration
public class AdvImportConfiguration
{
    @Inject
    XmlUtils xmlUtils;
    @Inject
    AdvImportUtils advImportHelper;
    @Inject
    EncryptionService encryptionService;

    @Bean
    public StorageSerializer<AdvImportConnectionsContainer> getAdvImportConnectionsContainerSerializer()
    {
        JaxbStorageSerializer<AdvImportConnectionsContainer> serializer = new AdvimportConnectionsContainerSerializer();
        serializer.setMetaStorageType("advimport-connections");
        // The JAXB context is built from the package that holds AdvImportConnectionsContainer, so
        // the classes it maps must live there.
        serializer.setJaxbPackage(AdvImportConnectionsContainer.class.getPackage().getName());
        serializer.setXmlUtils(xmlUtils);
        serializer.setEncryptionService(encryptionService);
        return serializer;
    }

    @Bean
    public StorageSerializer<ImportConfigContainer> getSerializer()
    {
        // The storage type and JAXB package are set in that class's constructor, so only its
        // collaborators are supplied here.
        AdvImportContainerSerializer serializer = new AdvImportContainerSerializer();
        serializer.setXmlUtils(xmlUtils);
        serializer.setEncryptionService(encryptionService);
        return serializer;
    }
}
