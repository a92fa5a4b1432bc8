package ru.weldalix.core.server.license.conf.policy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Конфигурация политики лицензирования перехода между статусами
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "transitionPolicy")
public class TransitionPolicyConf
{
    /** Код статуса, из которого выполняется переход */
    @XmlAttribute(name = "from", required = true)
    protected String from;

    /** Код статуса, в который выполняется переход */
    @XmlAttribute(name = "to", required = true)
    protected String to;

    /**
     * Status codes as written in the XML. required only marks the schema, so a missing attribute
     * gives null.
     */
    public String getFrom()
    {
        return from;
    }

    public String getTo()
    {
        return to;
    }
}
