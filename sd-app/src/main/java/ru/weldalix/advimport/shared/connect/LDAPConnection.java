/*
 * LDAP connection settings that add an authentication type, a security protocol and a connection
 * timeout, all as attributes, to the shared code, URL, user and password fields.
 */
package ru.weldalix.advimport.shared.connect;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ldap-connection", propOrder = {
		"authType",
		"secProtocol",
		"connectionTimeoutMin"
})
@XmlAccessorType(XmlAccessType.PROPERTY)
public class LDAPConnection extends AdvImportConnection
{
	private String authType;
	private String secProtocol;
	// Starts at 1, so a configuration without the connection-timeout-min attribute still gets a
	// timeout of 1 rather than 0.
	private int connectionTimeoutMin = 1;

	@XmlAttribute(name = "auth-type")
	public String getAuthType()
	{
		return authType;
	}

	@XmlAttribute(name = "connection-timeout-min")
	public int getConnectionTimeoutMin()
	{
		return connectionTimeoutMin;
	}

	@XmlAttribute(name = "security-protocol")
	public String getSecProtocol()
	{
		return secProtocol;
	}

	public void setAuthType(String authType)
	{
		this.authType = authType;
	}

	public void setConnectionTimeoutMin(int connectionTimeoutMin)
	{
		this.connectionTimeoutMin = connectionTimeoutMin;
	}

	public void setSecProtocol(String secProtocol)
	{
		this.secProtocol = secProtocol;
	}
}
