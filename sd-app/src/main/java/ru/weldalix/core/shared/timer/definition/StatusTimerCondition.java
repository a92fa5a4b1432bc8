/*
 * Timer condition described by three lists of metaclass-state pairs, written to XML as repeated
 * "selected", "denied" and "stop-states" elements. There are no setters: each getter creates its
 * list on first access and returns the list itself, so callers and the XML reader fill it in place
 * and never receive null.
 */
package ru.weldalix.core.shared.timer.definition;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Условие таймера, основывающееся на статусах объектов.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "StatusTimerCondition")
public class StatusTimerCondition extends TimerCondition
{
    public static final String CODE = "StatusTimerCondition";

    private ArrayList<MetaClassState> selected;

    private ArrayList<MetaClassState> denied;
    
    private ArrayList<MetaClassState> stopStates;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getConditionCode()
    {
        return CODE;
    }

    /**
     * Getter for field 'denied'
     *
     * @return denied
     */
    @XmlElement(name = "denied")
    public ArrayList<MetaClassState> getDenied()
    {
        // Creating the list here lets additions made through the returned reference stay in this
        // object.
        if( null == denied )
        {
            denied = Lists.newArrayList();
        }
        return denied;
    }

    /**
     * Getter for field 'selected'
     *
     * @return selected
     */
    @XmlElement(name = "selected")
    public ArrayList<MetaClassState> getSelected()
    {
        if( null == selected )
        {
            selected = Lists.newArrayList();
        }
        return selected;
    }
    
    @XmlElement(name = "stop-states")
    public ArrayList<MetaClassState> getStopStates()
    {
        // Same lazy creation as for the other two lists; stop states are kept apart from the
        // selected and denied pairs.
        if( null == stopStates )
        {
        	stopStates = Lists.newArrayList();
        }
        return stopStates;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        // Reads the fields rather than the getters, so a list that was never requested prints as
        // null.
        return "StatusTimerCondition [selected=" + selected + ", denied=" + denied + "]";
    }
}
