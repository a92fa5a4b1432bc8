/*
 * JAXB root of the licensing policy file. It holds a metaClasses element followed by an optional
 * attributeTypes element, each wrapping a repeated list of class or attribute type policies. The
 * list getters create an empty list on first call, so they never return null, and items added to
 * the returned list are stored in the object. The wrapper getters themselves can return null if
 * the element is absent.
 */
package ru.weldalix.core.server.license.conf.policy;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Корень файла конфигурации политики лицензирования
 */
@XmlRootElement(name = "licensingPolicy")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "metaClasses", "attributeTypes" })
public class LicensingPolicyConf
{
    /**
     * Политики классов
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class MetaClasses
    {
        @XmlElement(name = "metaClass")
        protected List<MetaClassPolicyConf> metaClass;

        /**
         * Lazy creation means a metaClasses element with no metaClass children gives an empty,
         * modifiable list.
         */
        public List<MetaClassPolicyConf> getMetaClass()
        {
            if (metaClass == null)
            {
                metaClass = new ArrayList<>();
            }
            return metaClass;
        }
    }

    /**
     * Политики типов атрибутов
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class AttributeTypes
    {
        @XmlElement(name = "attributeType")
        protected List<AttributeTypePolicyConf> attributeType;

        public List<AttributeTypePolicyConf> getAttributeType()
        {
            if (attributeType == null)
            {
                attributeType = new ArrayList<>();
            }
            return attributeType;
        }
    }

    @XmlElement(required = true)
    protected MetaClasses metaClasses;

    // No annotation is given, so with field access it binds to an element named attributeTypes. It
    // stays null when that element is missing.
    protected AttributeTypes attributeTypes;

    public MetaClasses getMetaClasses()
    {
        return metaClasses;
    }

    public AttributeTypes getAttributeTypes()
    {
        return attributeTypes;
    }
}
