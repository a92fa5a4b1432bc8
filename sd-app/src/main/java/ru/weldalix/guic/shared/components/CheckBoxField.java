/*
 * Field variant for check boxes that adds a control-visibility attribute. Its presentation is
 * fixed: the getter always returns "checkBox" and is excluded from XML, so a presentation set
 * through the inherited setter is never read back.
 */
package ru.weldalix.guic.shared.components;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "check-box-field")
public class CheckBoxField extends Field
{
    private String controlVisibility;

    @XmlAttribute(name = "control-visibility")
    public String getControlVisibility()
    {
        return this.controlVisibility;
    }

    @Override
    @XmlTransient
    public String getPresentation()
    {
        return "checkBox";
    }

    public void setControlVisibility(String controlVisibility)
    {
        this.controlVisibility = controlVisibility;
    }
}
