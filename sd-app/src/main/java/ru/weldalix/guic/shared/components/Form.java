/*
 * Describes a form: a root XML element that holds an ordered list of fields and a fixed flag
 * defaulting to true. The fields list itself serves as the component's children. getChild on a
 * form therefore searches its fields by name, and changes to the list show up there at once.
 */
package ru.weldalix.guic.shared.components;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.ui.IForm;

@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name = "form")
@XmlType(name = "form")
public class Form extends ComponentBase implements IForm
{
    private ArrayList<Field> fields = Lists.newArrayList();
    private Boolean fixed      = true;
    
    public Form()
    {
    }
    
    @Override
    public Collection<? extends ComponentBase> getChilds()
    {
        return this.fields;
    }

    /**
     * The element name picks the subtype: <field> becomes Field and <check-box-field> becomes
     * CheckBoxField, both kept in one list in document order.
     */
    @XmlElements(
                 {@XmlElement(name = "field", type = Field.class), @XmlElement(name = "check-box-field",
                                                                               type = CheckBoxField.class)})
    public ArrayList<Field> getFields()
    {
        return this.fields;
    }

    @XmlAttribute(name = "fixed", required = false)
    public Boolean isFixed()
    {
        return this.fixed;
    }

    public void setFields(ArrayList<Field> fields)
    {
        this.fields = fields;
    }

    public void setFixed(Boolean fixed)
    {
        this.fixed = fixed;
    }
}
