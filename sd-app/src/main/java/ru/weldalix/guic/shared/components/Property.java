package ru.weldalix.guic.shared.components;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Описание свойства (поля только для чтения) в списке свойств {@link PropertyList}
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "property")
public class Property extends ComponentBase
{
    /**
     * With PROPERTY access, this field reaches XML only through the getter, as the "presentation"
     * attribute.
     */
    private String presentation;

    /**
     * JAXB needs the public no-argument constructor.
     */
    public Property()
    {
    }

    /**
     * @return код представления свойства
     */
    @XmlAttribute(name = "presentation")
    public String getPresentation()
    {
        return this.presentation;
    }

    public void setPresentation(String presentation)
    {
        this.presentation = presentation;
    }
}
