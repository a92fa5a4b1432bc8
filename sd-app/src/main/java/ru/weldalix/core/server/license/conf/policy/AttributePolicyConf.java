/*
 * JAXB binding of one attribute's licensing policy, filled by field access from XML attributes: a
 * required code and optional viewable and editable flags. The flags are Boolean wrappers, so a
 * missing XML attribute leaves null and callers can tell an unset flag from false.
 */
package ru.weldalix.core.server.license.conf.policy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Конфигурация политики лицензирования атрибута; незаданные признаки берутся из значений по
 * умолчанию класса
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attributePolicy")
public class AttributePolicyConf
{
    @XmlAttribute(name = "code", required = true)
    protected String code;

    /**
     * Null when the XML attribute is absent; the same holds for editable.
     */
    @XmlAttribute(name = "viewable")
    protected Boolean viewable;

    @XmlAttribute(name = "editable")
    protected Boolean editable;

    public String getCode()
    {
        return code;
    }

    public Boolean isViewable()
    {
        return viewable;
    }

    public Boolean isEditable()
    {
        return editable;
    }
}
