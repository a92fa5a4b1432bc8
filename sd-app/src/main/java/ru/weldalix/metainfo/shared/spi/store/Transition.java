package ru.weldalix.metainfo.shared.spi.store;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * <p>
 * Класс для описания перехода между состояниями
 * </p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Transition", propOrder = {"title"})
public class Transition implements Serializable
{
    // Сравнение по from, затем по to без учета регистра
    @XmlTransient
    public static final Comparator<Transition> EXPORT_COMPARATOR = new Comparator<Transition>()
    {
        // Orders transitions for export by from, then by to, ignoring letter case.
        @Override
        public int compare(Transition t1, Transition t2)
        {
            int i = StringUtilities.compareToIgnoreCase(t1.getFrom(), t2.getFrom());
            return (i != 0) ? i : StringUtilities.compareToIgnoreCase(t1.getTo(), t2.getTo());
        }
    };

    // Created on first call to getTitle, so callers never get a null list.
    protected ArrayList<LocalizedString> title;

    @XmlAttribute(required = true)
    protected String from;
    @XmlAttribute(required = true)
    protected String to;
    @XmlAttribute
    protected Boolean enabled;

    // Identity is the from/to pair only. Title and enabled do not affect equality.
    @Override
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof Transition))
        {
            return false;
        }
        Transition transition = (Transition)o;
        return ObjectUtils.equals(this.from, transition.getFrom()) && ObjectUtils.equals(this.to, transition.getTo());
    }

    public String getFrom()
    {
        return from;
    }

    /**
     * Gets the value of the title property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
     * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
     * the title property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getTitle().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link LocalizedString }
     */
    public List<LocalizedString> getTitle()
    {
        if (title == null)
        {
            title = new ArrayList<LocalizedString>();
        }
        return this.title;
    }

    public String getTo()
    {
        return to;
    }

    @Override
    public int hashCode()
    {
        // A null end hashes through ObjectUtils. Swapping from and to normally changes the hash
        // because of the factor 31.
        return ObjectUtils.hashCode(this.from) + 31 * ObjectUtils.hashCode(this.to);
    }

    public Boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(Boolean value)
    {
        this.enabled = value;
    }

    public void setFrom(String value)
    {
        this.from = value;
    }

    public void setTo(String value)
    {
        this.to = value;
    }
}
