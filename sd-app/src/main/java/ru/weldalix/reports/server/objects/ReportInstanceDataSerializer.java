/*
 * Spring component that sets up the generic JAXB storage serializer for ReportData. It stores
 * under the metastorage type "report-instance-data" and builds its JAXB context from the
 * ReportData package.
 */
package ru.weldalix.reports.server.objects;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.core.server.metastorage.JaxbStorageSerializer;

@Component
public class ReportInstanceDataSerializer extends JaxbStorageSerializer<ReportData>
{
    @Inject
    public ReportInstanceDataSerializer(XmlUtils xmlUtils)
    {
        setMetaStorageType("report-instance-data");
        setJaxbPackage(ReportData.class.getPackage().getName());
        setXmlUtils(xmlUtils);
    }
}
