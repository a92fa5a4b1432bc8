/*
 * Describes a list of properties with buttons and an attention text that defaults to "". Buttons
 * and properties are read as separate XML elements, but for child lookup they are merged into one
 * sequence.
 */
package ru.weldalix.guic.shared.components;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "property-list")
public class PropertyList extends ComponentBase
{
    private ArrayList<Button>   buttons    = Lists.newArrayList();
    private ArrayList<Property> properties = Lists.newArrayList();
    private String              attention  = "";

    public PropertyList()
    {
    }

    @XmlAttribute(name = "attention")
    public String getAttention()
    {
        return this.attention;
    }

    @XmlElement(name = "button")
    public ArrayList<Button> getButtons()
    {
        return this.buttons;
    }

    @Override
    public Collection<? extends ComponentBase> getChilds()
    {
        // A new list on every call, with buttons first and then properties. getChild therefore
        // finds a button before a property of the same name, and edits to the result do not change
        // the component.
        List<ComponentBase> childs = Lists.newArrayList();
        childs.addAll(this.buttons);
        childs.addAll(this.properties);
        return childs;
    }

    @XmlElement(name = "property")
    public ArrayList<Property> getProperties()
    {
        return this.properties;
    }

    public void setAttention(String attention)
    {
        this.attention = attention;
    }

    public void setButtons(ArrayList<Button> buttons)
    {
        this.buttons = buttons;
    }

    public void setProperties(ArrayList<Property> properties)
    {
        this.properties = properties;
    }
}
