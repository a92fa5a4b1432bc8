/*
 * Cassandra connection settings that add host, keyspace, port and SSL flag attributes to the
 * shared connection fields.
 */
package ru.weldalix.advimport.shared.connect;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "cassandra-connection", propOrder = {
	"host"
})
@XmlAccessorType(XmlAccessType.PROPERTY)
public class CassandraConnection extends AdvImportConnection
{
	private String host;
	private String keyspace;
	// Initial values survive unmarshalling: when the port or ssl attribute is absent, JAXB never
	// calls its setter, so these values stay in place.
	private int port = 9042;
	private boolean ssl = false;

	@XmlAttribute(name = "host")
	public String getHost()
	{
		return host;
	}

	@XmlAttribute(name = "keyspace")
	public String getKeyspace()
	{
		return keyspace;
	}

	@XmlAttribute(name = "port")
	public int getPort()
	{
		return port;
	}

	@XmlAttribute(name = "ssl")
	public boolean isSsl()
	{
		return ssl;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public void setKeyspace(String keyspace)
	{
		this.keyspace = keyspace;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public void setSsl(boolean ssl)
	{
		this.ssl = ssl;
	}
}
