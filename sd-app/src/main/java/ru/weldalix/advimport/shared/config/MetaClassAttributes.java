package ru.weldalix.advimport.shared.config;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class represents the list of metaclasses, where attributes will be added.
 */
@XmlType(propOrder = { "metaClasses", "attributes" })
@XmlAccessorType(XmlAccessType.PROPERTY)
public class MetaClassAttributes
{
    /**
     * Default constructor.
     */
    public MetaClassAttributes()
    {
        // empty constructor
    }

    /**
     * Returns the attributes to be added to each metaclass.
     *
     * @return the attributes
     */
    @XmlElement(name = "attr", required = true)
    public List<Attribute> getAttributes()
    {
        // JAXB appends attr elements through this getter, since there is no setter, so it must not
        // return null.
        if (null == attributes)
        {
            attributes = Lists.newArrayList();
        }
        return attributes;
    }

    /**
     * Returns list of metaclasses.
     *
     * @return the metaClasses
     */
    @XmlElement(name = "metaclass")
    public ArrayList<String> getMetaClasses()
    {
        // Each metaclass element adds one string to this list; it stays empty if none are given.
        if (null == metaClasses)
        {
            metaClasses = Lists.newArrayList();
        }
        return metaClasses;
    }

    /** metaclasses, where attributes will be added */
    private ArrayList<String> metaClasses;

    /** list of attributes */
    private ArrayList<Attribute> attributes;
}
