/*
 * Holds a team identifier and an optional employee identifier as a state-responsible value, with
 * value equality over both fields. Because the access type is PROPERTY, JAXB reads the annotated
 * getters and uses the setters when writing values back.
 */
package ru.weldalix.metainfo.shared.elements.wf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Параметры ответственного в состоянии: команда и, возможно, сотрудник в ней.
 */
@XmlType(name = "EmployeeStateResponsibleParam")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class EmployeeStateResponsibleParam extends StateResponsibleParam
{
    private static final long serialVersionUID = 1L;

    /** UUID сотрудника или null, если ответственный - команда */
    private String employee;
    /** UUID команды */
    private String team;

    public EmployeeStateResponsibleParam()
    {
    }

    public EmployeeStateResponsibleParam(String employee, String team)
    {
        this.employee = employee;
        this.team = team;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof EmployeeStateResponsibleParam))
        {
            return false;
        }
        EmployeeStateResponsibleParam other = (EmployeeStateResponsibleParam)obj;
        // Both fields are compared null-safely, so two params with a null employee and the same
        // team are equal. Only another EmployeeStateResponsibleParam or a subclass can be equal.
        return equalsNullable(employee, other.employee) && equalsNullable(team, other.team);
    }

    @XmlElement
    public String getEmployee()
    {
        return employee;
    }

    @XmlElement
    public String getTeam()
    {
        return team;
    }

    @Override
    public int hashCode()
    {
        // Combines the fields as 31 * h(employee) + h(team), with null hashing to 0, which stays
        // consistent with equals.
        int result = null == employee ? 0 : employee.hashCode();
        return 31 * result + (null == team ? 0 : team.hashCode());
    }

    public void setEmployee(String employee)
    {
        this.employee = employee;
    }

    public void setTeam(String team)
    {
        this.team = team;
    }

    @Override
    public String toString()
    {
        // The team comes first; for example, team "t1" with no employee prints "t1:null".
        return team + ":" + employee;
    }

    private static boolean equalsNullable(String s1, String s2)
    {
        return null == s1 ? null == s2 : s1.equals(s2);
    }
}
