/*
 * Spring component that serializes report settings to and from XML through JAXB. It is registered
 * under the metastorage type report-settings, the same name the settings storage service passes to
 * getSerializer.
 */
package ru.weldalix.reports.server.settings;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.core.server.metastorage.JaxbStorageSerializer;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;
import ru.weldalix.reports.shared.ReportSettings;

/**
 * Компонент для сериализации и десериализации настроек отчета
 * {@link ReportSettings}
 */
@Component
public class ReportSettingsSerializer extends JaxbStorageSerializer<AdvlistSettings>
{
    @Inject
    public ReportSettingsSerializer(XmlUtils xmlUtils)
    {
        setMetaStorageType("report-settings");
        // The JAXB context covers the package that contains ReportSettings.
        setJaxbPackage(ReportSettings.class.getPackage().getName());

        setXmlUtils(xmlUtils);
    }
}
