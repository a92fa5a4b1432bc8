/*
 * JAXB binding of the policy for one attribute type, read by field access from the type, viewable
 * and editable XML attributes. Unlike AttributePolicyConf, the flags are primitive booleans, so an
 * attribute missing from the XML leaves false rather than null.
 */
package ru.weldalix.core.server.license.conf.policy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Конфигурация политики лицензирования типа атрибута
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attributeTypePolicy")
public class AttributeTypePolicyConf
{
    @XmlAttribute(name = "type", required = true)
    protected String type;

    @XmlAttribute(name = "viewable", required = true)
    protected boolean viewable;

    @XmlAttribute(name = "editable", required = true)
    protected boolean editable;

    public String getType()
    {
        return type;
    }

    public boolean isViewable()
    {
        return viewable;
    }

    public boolean isEditable()
    {
        return editable;
    }
}
