/*
 * Stores which transfers of responsibility are allowed, as a list of from-to transitions that can
 * each be switched on or off, plus an inherit flag written as an XML attribute. Both flags default
 * to true. A transition element without enabled therefore stays active, and a settings element
 * without inherit keeps inheriting. The transition list is created on first access, and JAXB fills
 * it through the getter.
 */
package ru.weldalix.metainfo.server.spi.store;

import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Настройки передачи ответственности: список разрешённых переходов
 * и признак наследования.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ResponsibleTransfer
{
    /**
     * From, to and enabled are written in that order; the property named active is stored under
     * the element name enabled.
     */
    @XmlAccessorType(XmlAccessType.PROPERTY)
    @XmlType(propOrder = {"from", "to", "active"})
    public static class Transition
    {
        private String from;
        private String to;
        private boolean active = true;

        public Transition()
        {
            // jaxb
        }

        // The no-argument constructor leaves active true; this one lets callers set all three
        // values at once.
        public Transition(String from, String to, boolean active)
        {
            this.from = from;
            this.to = to;
            this.active = active;
        }

        @XmlElement(name="from")
        public String getFrom()
        {
            return from;
        }

        @XmlElement(name="to")
        public String getTo()
        {
            return to;
        }

        @XmlElement(name="enabled")
        public boolean isActive()
        {
            return active;
        }

        public void setActive(boolean active)
        {
            this.active = active;
        }

        public void setFrom(String from)
        {
            this.from = from;
        }

        public void setTo(String to)
        {
            this.to = to;
        }
    }

    private boolean inherit = true;

    private List<Transition> transitions;

    @XmlElement(name="transition")
    public List<Transition> getTransitions()
    {
        if (null == transitions)
            transitions = Lists.newArrayList();
        return transitions;
    }

    @XmlAttribute(name="inherit")
    public boolean isInherit()
    {
        return inherit;
    }

    public void setInherit(boolean inherit)
    {
        this.inherit = inherit;
    }
}
