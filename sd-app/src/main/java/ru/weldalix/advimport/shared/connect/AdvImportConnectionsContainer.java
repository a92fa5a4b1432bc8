/*
 * Root XML element holding a list of connections. Each connection is written as ldap-connection or
 * sql-connection according to its concrete class.
 */
package ru.weldalix.advimport.shared.connect;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(name = "advimport-connections", propOrder = {"connections"})
@XmlAccessorType(XmlAccessType.PROPERTY)
public class AdvImportConnectionsContainer implements IsSerializable
{
	private ArrayList<AdvImportConnection> connections;

	@XmlElements({
			@XmlElement(name = "ldap-connection", type = LDAPConnection.class),
			@XmlElement(name = "sql-connection", type = SQLConnection.class)
	})
	public List<AdvImportConnection> getConnections()
	{
		// Created lazily and returned as the live list, so JAXB and callers add connections to it
		// directly. With no setter, this getter is the only way to fill it.
		if (this.connections == null)
			connections = Lists.newArrayList();
		return this.connections;
	}
}
