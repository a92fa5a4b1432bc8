/*
 * Holds one import configuration for storage and transfer. Its UUID, localized titles and wrapped
 * configuration text are written to XML, along with daysPeriod as an attribute; the GUI parameters
 * and the error flag are not. The titles and parameters lists are created on first read, so
 * callers get an empty list instead of null. daysPeriod starts at 90.
 */
package ru.weldalix.advimport.shared;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.advimport.shared.config.GuiParameter;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Класс обертки для конфигурации импорта
 */
@XmlRootElement
@XmlType(name = "container", propOrder = { "UUID", "title", "configContainer" })
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ImportConfigContainer implements IUUIDIdentifiable, IHasI18nTitle, IsSerializable
{
    private static final long serialVersionUID = 1L;

    private String uuid;

    private ArrayList<LocalizedString> title;

    private AdvImportConfigContainer configContainer;

    private ArrayList<GuiParameter> parameters;

    @XmlAttribute(name = "daysPeriod")
    public Long getDaysPeriod()
    {
        return daysPeriod;
    }

    public void setDaysPeriod(Long daysPeriod)
    {
        this.daysPeriod = daysPeriod;
    }

    // New objects start at 90; when unmarshalling, the value changes only if the daysPeriod
    // attribute is present.
    private Long daysPeriod = 90L;

    // Set only through setHasErrors, which can switch it on but never off; hasErrors() is not a
    // bean getter, so JAXB does not write the flag.
    private boolean hasErrors = false;

    public ImportConfigContainer()
    {
    }

    public ImportConfigContainer(String uuid, LocalizedString title, AdvImportConfigContainer config)
    {
        this.uuid = uuid;
        // Goes through getTitle so the list exists before the first title is added.
        this.getTitle().add(title);
        setConfigContainer(config);
    }

    @XmlElement(name = "configContainer", required = true)
    public AdvImportConfigContainer getConfigContainer()
    {
        return configContainer;
    }

    /**
     * Возвращает параметры
     */
    @XmlTransient
    public List<GuiParameter> getParameters()
    {
        // Creating the list on first read lets callers add to it directly; XmlTransient keeps it
        // out of the XML.
        if (null == parameters)
        {
            parameters = new ArrayList<GuiParameter>();
        }
        return parameters;
    }

    @Override
    @XmlElement(required = true)
    public ArrayList<LocalizedString> getTitle()
    {
        // Titles have no setter, so the list this getter creates is the one that every caller,
        // JAXB included, adds to.
        if (null == title)
        {
            title = Lists.newArrayList();
        }
        return title;
    }

    @Override
    @XmlAttribute(name = "UUID", required = true)
    public String getUUID()
    {
        return uuid;
    }

    public boolean hasErrors()
    {
        return hasErrors;
    }

    public void setConfigContainer(AdvImportConfigContainer configContainer)
    {
        this.configContainer = configContainer;
    }

    // A one-way switch: nothing in this class clears the flag once it is set.
    public void setHasErrors()
    {
        this.hasErrors = true;
    }

    /**
     * Устанавливает параметры
     */
    public void setParameters(List<GuiParameter> parameters)
    {
        // Copies the given list, so later changes to the caller's list do not reach this object.
        this.parameters = Lists.newArrayList(parameters);
    }

    public void setUUID(String uuid)
    {
        this.uuid = uuid;
    }

}
