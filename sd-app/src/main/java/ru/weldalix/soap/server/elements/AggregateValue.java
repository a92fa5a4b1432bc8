package ru.weldalix.soap.server.elements;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access binds the protected fields directly; the getters and setters are not used by JAXB.
 * propOrder fixes the XML element order as ou, team, employee, no matter how the fields are
 * assigned.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://weldalix.ru/soap/server", name = "aggregateValue", propOrder = {
    "ou",
    "team",
    "employee"
})
public class AggregateValue {

    // Each field holds a uuid string and may be null when that part of the aggregate is empty. A
    // null field is left out of the XML.
    protected String ou;
    protected String team;
    protected String employee;

    /**
     * Gets the value of the employee property.
     * 
     * 
     */
    public String getEmployee() {
        return employee;
    }

    /**
     * Gets the value of the ou property.
     * 
     */
    public String getOu() {
        return ou;
    }

    /**
     * Gets the value of the team property.
     * 
     */
    public String getTeam() {
        return team;
    }

    /**
     * Sets the value of the employee property.
     * 
     */
    public void setEmployee(String value) {
        this.employee = value;
    }

    /**
     * Sets the value of the ou property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOu(String value) {
        this.ou = value;
    }

    /**
     * Sets the value of the team property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTeam(String value) {
        this.team = value;
    }

}
