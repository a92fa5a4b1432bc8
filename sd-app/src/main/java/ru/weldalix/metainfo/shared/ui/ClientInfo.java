/*
 * A property list holding the default attribute group codes for departments, employees and teams.
 * Each code starts as "system", so XML that lacks an element keeps that value, because JAXB calls
 * only the setters for elements that are present. The codes are written under the type name
 * ClientInformation in the order department, employee, team.
 */
package ru.weldalix.metainfo.shared.ui;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Информация по умолчанию для клиента: группы атрибутов отделов, сотрудников и команд.
 * </p>
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "ClientInformation",
        propOrder = {"ouAttributeGroup", "emplAttributeGroup", "teamAttributeGroup"})
public class ClientInfo extends PropertyList
{
    protected String ouAttributeGroup = "system";
    protected String emplAttributeGroup = "system";
    protected String teamAttributeGroup = "system";

    @XmlElement
    public String getEmplAttributeGroup()
    {
        return emplAttributeGroup;
    }

    @XmlElement
    public String getOuAttributeGroup()
    {
        return ouAttributeGroup;
    }

    @XmlElement
    public String getTeamAttributeGroup()
    {
        return teamAttributeGroup;
    }

    public void setEmplAttributeGroup(String value)
    {
        this.emplAttributeGroup = value;
    }

    public void setOuAttributeGroup(String value)
    {
        this.ouAttributeGroup = value;
    }

    public void setTeamAttributeGroup(String value)
    {
        this.teamAttributeGroup = value;
    }

}
