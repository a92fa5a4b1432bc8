/*
 * JAXB registry for this package; each method returns a new empty container, LDAP connection or
 * SQL connection.
 */
package ru.weldalix.advimport.shared.connect;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
	AdvImportConnectionsContainer createAdvImportConnectionsContainer()
	{
		return new AdvImportConnectionsContainer();
	}

	LDAPConnection createLdapConnection()
	{
		return new LDAPConnection();
	}
	SQLConnection createSqlConnection()
	{
		return new SQLConnection();
	}
}
