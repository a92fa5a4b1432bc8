/*
 * Serializable, JAXB-mapped holder of the three binding UUIDs as strings. They are written as the
 * elements ou, team and employee, in that order. Equality and hashing cover all three fields, and
 * null fields count as equal to each other.
 */
package ru.weldalix.core.shared;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Значения привязок. Значения сериализуемы, что позволяет отправлять их через RPC.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(propOrder = {"ou", "team", "employee"})
public class AggregateValue implements Serializable
{

    private static final long serialVersionUID = 1614187258456911775L;

    private String ou;

    private String team;

    private String employee;

    // Property access type means JAXB reads through these annotated getters and writes through the
    // matching setters.
    @XmlElement
    public String getEmployee()
    {
        return employee;
    }

    @XmlElement
    public String getOu()
    {
        return ou;
    }

    @XmlElement
    public String getTeam()
    {
        return team;
    }

    public void setEmployee(String employee)
    {
        this.employee = employee;
    }

    public void setOu(String ou)
    {
        this.ou = ou;
    }

    public void setTeam(String team)
    {
        this.team = team;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        return ObjectUtils.equals(ou, ((AggregateValue)obj).ou)
                && ObjectUtils.equals(team, ((AggregateValue)obj).team)
                && ObjectUtils.equals(employee, ((AggregateValue)obj).employee);
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(ou, team, employee);
    }
}
