/*
 * Describes a form field: how it is presented, its elements and initial value, whether it is
 * required, what refresh happens on change, and a list of validation kinds. Each property maps to
 * an XML attribute through its getter, since access is by property. required starts false and
 * validation starts as an empty list, while the rest start null.
 */
package ru.weldalix.guic.shared.components;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Описание поля формы
 * 
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "field")
public class Field extends ComponentBase
{
    private String                    presentation;
    private String                    elements;
    private String                    value;
    private Boolean                   required    = false;
    private FieldOnChange             onChange;
    private ArrayList<FieldValidation> validation  = new ArrayList<FieldValidation>();

    public Field()
    {
    }

    @XmlAttribute(name = "elements")
    public String getElements()
    {
        return this.elements;
    }

    /**
     * Null when no on-change attribute is given, so callers must check before calling the
     * FieldOnChange predicates.
     */
    @XmlAttribute(name = "on-change")
    public FieldOnChange getOnChange()
    {
        return this.onChange;
    }

    /**
     * CheckBoxField overrides this getter, so for that subtype a stored presentation value is
     * ignored.
     */
    @XmlAttribute(name = "presentation")
    public String getPresentation()
    {
        return this.presentation;
    }

    @XmlAttribute(name = "validation")
    public ArrayList<FieldValidation> getValidation()
    {
        return this.validation;
    }

    @XmlAttribute(name = "value")
    public String getValue()
    {
        return this.value;
    }

    @XmlAttribute(name = "required", required = false)
    public Boolean isRequired()
    {
        return this.required;
    }

    public void setElements(String elements)
    {
        this.elements = elements;
    }

    public void setOnChange(FieldOnChange onChange)
    {
        this.onChange = onChange;
    }

    public void setPresentation(String presentation)
    {
        this.presentation = presentation;
    }

    public void setRequired(Boolean required)
    {
        this.required = required;
    }

    public void setValidations(ArrayList<FieldValidation> validation)
    {
        this.validation = validation;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
