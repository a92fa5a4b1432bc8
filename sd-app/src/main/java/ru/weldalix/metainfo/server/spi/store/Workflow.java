package ru.weldalix.metainfo.server.spi.store;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.metainfo.shared.spi.store.Transition;

/**
 * Fields are bound directly, so lists missing from the XML remain null until their getter creates
 * them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Workflow", propOrder = {"state", "statesOrder", "transition"})
public class Workflow
{

    protected ArrayList<State> state;
    protected ArrayList<String> statesOrder;
    protected ArrayList<Transition> transition;
    // This is a Boolean object, so an absent attribute leaves it null, which differs from an
    // explicit false.
    @XmlAttribute
    protected Boolean inherit;
    @XmlAttribute
    protected String originalState;
    @XmlAttribute
    protected String endState;

    /**
     * Gets the value of the endState property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEndState() {
        return endState;
    }

    /**
     * Gets the value of the originalState property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOriginalState() {
        return originalState;
    }

    /**
     * Gets the value of the state property.
     * 
     * 
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the state property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getState().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link State }
     * 
     * 
     */
    public List<State> getState()
    {
        if (state == null)
        {
            state = new ArrayList<State>();
        }
        return this.state;
    }

    /**
     * Список состояний  в порядке объявлений для оригинальных (не инжектированных) {@link Workflow}
     * @return состояния
     */
    public ArrayList<String> getStatesOrder()
    {
        if (null == statesOrder)
            statesOrder = new ArrayList<String>();
        return statesOrder;
    }

    /**
     * Gets the value of the transition property.
     * 
     * 
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the transition property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTransition().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Transition }
     * 
     * 
     */
    public List<Transition> getTransition()
    {
        if (transition == null)
        {
            transition = new ArrayList<Transition>();
        }
        return this.transition;
    }

    /**
     * Gets the value of the inherit property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isInherit() {
        return inherit;
    }

    /**
     * Sets the value of the endState property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEndState(String value)
    {
        this.endState = value;
    }

    /**
     * Sets the value of the inherit property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setInherit(Boolean value)
    {
        this.inherit = value;
    }

    /**
     * Sets the value of the originalState property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOriginalState(String value)
    {
        this.originalState = value;
    }
}
