/*
 * Describes a link of a given type between a left and a right metaclass, each given by a ClassFqn,
 * with extra properties attached. JAXB binds its fields in the order type, left, right, property,
 * and the first three are required elements.
 */
package ru.weldalix.metainfo.server.spi.store;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Описание связи.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Relation", propOrder = { "type", "left", "right", "property" })
public class Relation
{
    @XmlElement(required = true)
    protected String type;
    @XmlElement(required = true)
    protected ClassFqn left;
    @XmlElement(required = true)
    protected ClassFqn right;
    // There is no setter for this list; callers add to the list returned by getProperty, which
    // creates it on first call.
    protected ArrayList<Property> property;

    public ClassFqn getLeft()
    {
        return left;
    }

    public List<Property> getProperty()
    {
        if (property == null)
            property = new ArrayList<Property>();
        return this.property;
    }

    public ClassFqn getRight()
    {
        return right;
    }

    public String getType()
    {
        return type;
    }

    public void setLeft(ClassFqn value)
    {
        this.left = value;
    }

    public void setRight(ClassFqn value)
    {
        this.right = value;
    }

    public void setType(String value)
    {
        this.type = value;
    }
}
