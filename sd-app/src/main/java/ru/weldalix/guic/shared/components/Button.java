/*
 * Describes a button component with two extra XML attributes, form and style-code, on top of the
 * base component properties. Property access means JAXB reads and writes them through the getter
 * and setter pairs below; both start null.
 */
package ru.weldalix.guic.shared.components;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "button")
public class Button extends ComponentBase
{
    private String form;
    private String styleCode;

    public Button()
    {
    }

    @XmlAttribute(name = "form")
    public String getForm()
    {
        return form;
    }

    @XmlAttribute(name = "style-code")
    public String getStyleCode()
    {
        return styleCode;
    }

    public void setForm(String form)
    {
        this.form = form;
    }

    public void setStyleCode(String styleCode)
    {
        this.styleCode = styleCode;
    }
}
