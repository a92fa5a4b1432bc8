/*
 * Registers three JAXB storage serializers that share the XML utilities and the encryption service
 * and differ only in meta storage type. One handles report parameters, and two handle the report
 * templates container under "report-templates-container" and "report-templates-container-2".
 * ReportTemplatesTransferBean reads the second of these types.
 */
package ru.weldalix.reports.server;

import javax.inject.Inject;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.core.server.encryption.EncryptionService;
import ru.weldalix.core.server.metastorage.JaxbStorageSerializer;
import ru.weldalix.core.server.metastorage.StorageSerializer;
import ru.weldalix.reports.shared.ReportParametersContainer;
import ru.weldalix.reports.shared.ReportTemplatesContainer;

@Configuration
public class ReportsSerializersConfig
{

    @Inject
    XmlUtils xmlUtils;

    @Inject
    EncryptionService encryptionService;

    /**
     * The explicit name lets this serializer be injected by name.
     */
    @Bean(name = "parametersSerializer")
    public StorageSerializer<ReportParametersContainer> getReportParametersContainerSerializer()
    {
        JaxbStorageSerializer<ReportParametersContainer> serializer = new JaxbStorageSerializer<ReportParametersContainer>();
        serializer.setMetaStorageType("report-parameters-container");
        serializer.setJaxbPackage(ReportParametersContainer.class.getPackage().getName());
        serializer.setXmlUtils(xmlUtils);
        serializer.setEncryptionService(encryptionService);
        return serializer;
    }

    @Bean
    public StorageSerializer<ReportTemplatesContainer> getReportTemplatesContainerOldSerializer()
    {
        JaxbStorageSerializer<ReportTemplatesContainer> serializer = new JaxbStorageSerializer<ReportTemplatesContainer>();
        serializer.setMetaStorageType("report-templates-container");
        serializer.setJaxbPackage(ReportTemplatesContainer.class.getPackage().getName());
        serializer.setXmlUtils(xmlUtils);
        serializer.setEncryptionService(encryptionService);
        return serializer;
    }

    /**
     * Both template serializers use the same JAXB package, so the same ReportTemplatesContainer
     * classes are read under either storage type.
     */
    @Bean
    public StorageSerializer<ReportTemplatesContainer> getReportTemplatesContainerSerializer()
    {
        JaxbStorageSerializer<ReportTemplatesContainer> serializer = new JaxbStorageSerializer<ReportTemplatesContainer>();
        serializer.setMetaStorageType("report-templates-container-2");
        serializer.setJaxbPackage(ReportTemplatesContainer.class.getPackage().getName());
        serializer.setXmlUtils(xmlUtils);
        serializer.setEncryptionService(encryptionService);
        return serializer;
    }
}
