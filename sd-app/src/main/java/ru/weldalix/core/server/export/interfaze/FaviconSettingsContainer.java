package ru.weldalix.core.server.export.interfaze;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.file.XmlFile;

/**
 * Настройки favicon страницы (иконка, которая выводится во вкладке браузера рядом с названием сайта). Не
 * предоставляется возможность задавать конкретные favicon для каждой темы интерфейса
 *
 */
@XmlType(name = "FaviconSettingsContainer", propOrder = {"faviconStandard", "xmlFaviconFile"})
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name = "favicon-settings-container")
public class FaviconSettingsContainer implements Serializable, IsSerializable
{

    // Fixed serial version keeps serialized forms compatible when the class changes.
    private static final long serialVersionUID = -4985613213551950470L;
    // Defaults to the standard favicon, so a container read from XML without this element counts
    // as standard.
    private Boolean isFaviconStandard = true;

    @CheckForNull
    private XmlFile xmlFaviconFile;

    public FaviconSettingsContainer()
    {
        // data holder
    }

    public FaviconSettingsContainer(Boolean isStandardFavicon)
    {
        isFaviconStandard = isStandardFavicon;
    }

    // Copies the standard flag and the favicon file to the new instance.
    public FaviconSettingsContainer(FaviconSettingsContainer settings)
    {
        isFaviconStandard = settings.isFaviconStandard();
        xmlFaviconFile = settings.getXmlFaviconFile();
    }

    /**
     * Favicon.
     */
    @CheckForNull
    @XmlElement(name = "favicon-file")
    public XmlFile getXmlFaviconFile()
    {
        // Expected to be set when the favicon is not standard; the import code asserts it is
        // present in that case.
        return xmlFaviconFile;
    }

    /**
     * Признак стандартности favicon.
     */
    @XmlElement(name = "is-favicon-standard")
    public Boolean isFaviconStandard()
    {
        return isFaviconStandard;
    }

    public void setFaviconStandard(Boolean isFaviconStandard)
    {
        this.isFaviconStandard = isFaviconStandard;
    }

    public void setXmlFaviconFile(@Nullable XmlFile xmlFaviconFile)
    {
        this.xmlFaviconFile = xmlFaviconFile;
    }
}
