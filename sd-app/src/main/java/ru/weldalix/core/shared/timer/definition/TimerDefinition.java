/*
 * Describes a time-measuring timer: its code, localized title and description, target type
 * identifiers, time metric, the names of the time zone, service time and resolution time
 * attributes, a pluggable condition, and the removed and system flags. JAXB maps it to the root
 * element "timer-definition", with element order fixed by propOrder. The two target metaclass
 * properties are XmlTransient and never reach XML. Equality and hashing depend on the code alone,
 * and cloneIt yields a copy with fresh lists whose elements, along with the condition, are shared
 * with the source.
 */
package ru.weldalix.core.shared.timer.definition;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IHasI18nDescription;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Таймер вычисления времени.
 */
@XmlType(name = "TimerDefinition", propOrder = { "code", "title", "description", "targetTypes", "timeMetric", "resolutionTimeAttribute", "timeZoneAttribute", "serviceTimeAttribute", "timerCondition", "removed", "system" })
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name = "timer-definition")
public class TimerDefinition implements HasCode, IsSerializable, Serializable, Cloneable, IHasI18nTitle,
        IHasI18nDescription
{
    // A fixed serial version keeps Java-serialized forms readable as long as the field layout
    // stays compatible.
    private static final long serialVersionUID = -8651808528258959252L;
    private String code;
    private ArrayList<LocalizedString> title;
    private ArrayList<LocalizedString> description;
    /**
     * Ссылки на типы объектов, для которых можно использовать данный таймер.
     */
    private ArrayList<ClassFqn> targetTypes;
    /**
     * Allow to build strong reference to MetaClass object on client side. 
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "SE_BAD_FIELD", justification = "No bug")
    private ArrayList<MetaClassLite> targetMetaClasses;
    
    /**
     * Allow to build strong reference to MetaClassLite object on client side. 
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "SE_BAD_FIELD", justification = "No bug")
    private MetaClassLite classOfTargets;
    /**
     * Метрика, используемая для вычисления интервала. 
     */
    private TimeMetric timeMetric;

    // Holds an attribute name, not a zone value; the XML element for it is marked required.
    private String timeZoneAttribute;

    private String serviceTimeAttribute;
    
    // Held by reference; only its concrete class decides which XML element name is written.
    private TimerCondition timerCondition;
    
    // JAXB and Java serialization both store enum constants by name, so renaming a constant breaks
    // definitions that were already stored.
    public static enum TimeMetric implements IsSerializable, Serializable
    {
        ASTRO, 
        SERVICE, 
        FLOAT
    }

    private boolean removed = false;

    private boolean system = false;

    private String resolutionTimeAttribute;
    
    // Copies field by field instead of calling Object.clone. Title, description and target types
    // go through the lazy getters on both sides, so a source list that is null becomes an empty
    // list in the clone. Every other reference, including the condition and classOfTargets, is
    // shared.
    public TimerDefinition cloneIt()
    {
        TimerDefinition cloned = new TimerDefinition();
        
        cloned.code = code;
        
        // addAll copies references, so the clone's list is new but its LocalizedString elements
        // are the source's objects.
        cloned.getTitle().addAll( getTitle() );
        
        cloned.getDescription().addAll( getDescription() );
        
        cloned.getTargetTypes().addAll( getTargetTypes() );
        // Null stays null here, unlike the three lists above, because getTargetMetaClasses does
        // not create a list on demand.
        cloned.targetMetaClasses = null != targetMetaClasses ? Lists.newArrayList( targetMetaClasses ) : null;
        cloned.classOfTargets = classOfTargets;
        
        cloned.timeMetric = timeMetric;
        cloned.timeZoneAttribute = timeZoneAttribute;
        cloned.serviceTimeAttribute = serviceTimeAttribute;
        // The clone and its source share one condition object, so changing a StatusTimerCondition
        // list through either one shows in both.
        cloned.timerCondition = timerCondition;
        
        cloned.removed = removed;
        cloned.system = system;
        
        cloned.resolutionTimeAttribute = resolutionTimeAttribute;
        return cloned;
    }
    /**
     * Равенство таймеров - равенство их кодов. 
     */
    @Override
    public boolean equals(Object obj)
    {
        if( obj == this )
        {
            return true;
        }
        // Only the code counts: two definitions with the same code but different titles or metrics
        // are equal.
        return obj instanceof TimerDefinition && ObjectUtils.equals(getCode(), ((TimerDefinition)obj).getCode());
    }

    @XmlTransient
    public MetaClassLite getClassOfTargets()
    {
        return classOfTargets;
    }

    /**
     * {@inheritDoc}
     */
    @XmlElement(name = "code")
    @Override
    public String getCode()
    {
        return code;
    }

    /**
     * Getter for field 'description'
     *
     * @return description
     */
    @XmlElement(name = "description")
    @Override
    public ArrayList<LocalizedString> getDescription()
    {
        // The list is created on first access, so callers and the XML reader can add to it in
        // place.
        if( null == description )
        {
            description = Lists.newArrayList();
        }
        return description;
    }

    @XmlElement(name = "resolution-time-attribute", required = false)
    public String getResolutionTimeAttribute()
    {
        return resolutionTimeAttribute;
    }
    
    /**
     * Getter for field 'serviceTimeAttribute'
     *
     * @return serviceTimeAttribute
     */
    @XmlElement(name = "service-time-attribute", required = false)
    public String getServiceTimeAttribute()
    {
        return serviceTimeAttribute;
    }

    @XmlTransient
    public ArrayList<MetaClassLite> getTargetMetaClasses()
    {
        return targetMetaClasses;
    }

    /**
     * @return the ids of target metaclass names 
     */
    @XmlElement(name = "target-type", required = true)
    public ArrayList<ClassFqn> getTargetTypes()
    {
        // The list is created lazily like title and description; in XML at least one "target-type"
        // element is declared required.
        if( null == targetTypes )
        {
            targetTypes = Lists.newArrayList();
        }
        return targetTypes;
    }

    /**
     * Getter for field 'timeMetric'
     *
     * @return timeMetric
     */
    @XmlElement(name = "time-metric", required = true)
    public TimeMetric getTimeMetric()
    {
        return timeMetric;
    }

    /**
     * Getter for field 'timerCondition'
     * 
     * @return timerCondition
     */
    @XmlElements(value = { @XmlElement(name = "script-condition", type = ScriptTimerCondition.class), @XmlElement(name = "status-condition", type = StatusTimerCondition.class) })
    public TimerCondition getTimerCondition()
    {
        // The written element name depends on the runtime class: a ScriptTimerCondition becomes
        // "script-condition" and a StatusTimerCondition becomes "status-condition".
        return timerCondition;
    }

    @XmlElement(name = "time-zone-attribute", required = true)
    public String getTimeZoneAttribute()
    {
        return timeZoneAttribute;
    }

    /**
     * Getter for field 'title'
     *
     * @return title
     */
    @XmlElement(name = "title")
    @Override
    public ArrayList<LocalizedString> getTitle()
    {
        if( null == title )
        {
            title = Lists.newArrayList();
        }
        return title;
    }

    @Override
    public int hashCode()
    {
        // Hashes the code only, matching equals, so definitions that differ only outside the code
        // share a hash.
        return ObjectUtils.hashCode(getCode());
    }

    @XmlElement(name = "removed", required = true)
    public boolean isRemoved()
    {
        return removed;
    }

    @XmlElement(name = "system", required = true)
    public boolean isSystem()
    {
        return system;
    }

    public void setClassOfTargets(MetaClassLite metaClassOfTargets)
    {
        this.classOfTargets = metaClassOfTargets;
    }

    /**
     * Setter for field 'code'
     *
     * @param code new value
     */
    public void setCode(String code)
    {
        this.code = code;
    }

    public void setRemoved(boolean removed)
    {
        this.removed = removed;
    }

    public void setResolutionTimeAttribute(String resolutionTimeAttribute)
    {
        this.resolutionTimeAttribute = resolutionTimeAttribute;
    }

    /**
     * Setter for field 'serviceTimeAttribute'
     *
     * @param serviceTimeAttribute new value
     */
    public void setServiceTimeAttribute(String serviceTimeAttribute)
    {
        this.serviceTimeAttribute = serviceTimeAttribute;
    }

    public void setSystem(boolean system)
    {
        this.system = system;
    }

    // Stores the caller's list itself, so later changes the caller makes to that list show up
    // here.
    public void setTargetMetaClasses(ArrayList<MetaClassLite> targetMetaClasses)
    {
        this.targetMetaClasses = targetMetaClasses;
    }

    /**
     * Setter for field 'timeMetric'
     *
     * @param timeMetric new value
     */
    public void setTimeMetric(TimeMetric timeMetric)
    {
        this.timeMetric = timeMetric;
    }

    /**
     * Setter for field 'timerCondition'
     *
     * @param timerCondition new value
     */
    public void setTimerCondition(TimerCondition timerCondition)
    {
        this.timerCondition = timerCondition;
    }
    
    public void setTimeZoneAttribute(String timeZoneAttribute)
    {
        this.timeZoneAttribute = timeZoneAttribute;
    }

    @Override
    public String toString()
    {
        // Reads the fields directly, so lists that were never requested print as null.
        return "TimerDefinition [code=" + code + ", title=" + title + ", description=" + description + ", targetTypes="
                + targetTypes + ", timeMetric=" + timeMetric + ", timerCondition=" + timerCondition + "]";
    }
}
