/*
 * Round-trips a report parameter container through JAXB serialization and the ReportInstance field
 * that stores it. It then checks that the code and the Cyrillic value come back unchanged.
 */
package ru.weldalix.reports.server.objects;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.Lists;

import org.junit.Test;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.core.server.metastorage.JaxbStorageSerializer;
import ru.weldalix.reports.shared.ReportParameter;
import ru.weldalix.reports.shared.ReportParametersContainer;

/**
 * Параметры построенного отчета, сохраненные в XML (значения с xsi:type), читаются обратно из экземпляра отчета
 */
public class ReportInstanceParametersTest
{
    @Test
    public void storedParametersReadBack()
    {
        JaxbStorageSerializer<ReportParametersContainer> serializer = new JaxbStorageSerializer<>();
        // The JAXB package is taken from the container's own package, so the serializer works with
        // the container's classes.
        serializer.setJaxbPackage(ReportParametersContainer.class.getPackage().getName());
        serializer.setXmlUtils(new XmlUtils());
        ReportParametersContainer container = new ReportParametersContainer();
        container.setParameters(Lists.newArrayList(new ReportParameter("title", "Отдел 1")));

        // setParametersSerialized returns the instance, so the call chains straight off the
        // constructor.
        ReportInstance instance = new ReportInstance().setParametersSerialized(serializer.serialize(container));

        ReportParameter read = serializer.deserialize(instance.getParametersSerialized()).getParameters().get(0);
        assertEquals("title", read.getCode());
        assertEquals("Отдел 1", read.getValue());
    }
}
