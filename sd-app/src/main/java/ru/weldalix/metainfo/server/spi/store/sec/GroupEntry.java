/*
 * Deprecated root element that maps a group code to lists named employees, ous and teams, each
 * created empty by its getter on first access.
 */
package ru.weldalix.metainfo.server.spi.store.sec;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlRootElement;

@Deprecated
@XmlRootElement
@XmlAccessorType( XmlAccessType.PROPERTY )
public class GroupEntry
{
	private String code;
	@Deprecated
	private List<String> employees;
	@Deprecated
	private List<String> ous;
	@Deprecated
	private List<String> teams;

	@XmlAttribute( required = true )
	public String getCode()
	{
		return code;
	}

	/**
	 * XmlList writes all entries as one whitespace-separated element, so ["a", "b"] becomes "a b",
	 * and an identifier containing a space is read back as two entries.
	 */
	@Deprecated
	@XmlElement( name = "employees" )
	@XmlList
	public List<String> getEmployees()
	{
		if( null == employees )
		{
			employees = new ArrayList<>();
		}
		return employees;
	}

	/**
	 * Uses the same single-element list format as employees and returns the live list that JAXB
	 * fills.
	 */
	@Deprecated
	@XmlElement( name = "ous" )
	@XmlList
	public List<String> getOUs()
	{
		if( null == ous )
		{
			ous = new ArrayList<>();
		}
		return ous;
	}

	@Deprecated
	@XmlElement( name = "teams" )
	@XmlList
	public List<String> getTeams()
	{
		if( null == teams )
		{
			teams = new ArrayList<>();
		}
		return teams;
	}

	public void setCode( String code )
	{
		this.code = code;
	}
}
