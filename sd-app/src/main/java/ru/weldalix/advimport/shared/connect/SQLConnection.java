/*
 * SQL connection settings that add a JDBC driver, read from the driver attribute, to the shared
 * URL, user and password fields of the base class.
 */
package ru.weldalix.advimport.shared.connect;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sql-connection", propOrder = {
		"jdbcDriver"
})
@XmlAccessorType(XmlAccessType.PROPERTY)
public class SQLConnection extends AdvImportConnection
{
	private String jdbcDriver;

	@XmlAttribute(name = "driver")
	public String getJdbcDriver()
	{
		return jdbcDriver;
	}

	public void setJdbcDriver(String jdbcDriver)
	{
		this.jdbcDriver = jdbcDriver;
	}
}
