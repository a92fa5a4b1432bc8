package ru.weldalix.advimport.shared.config.datasource;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;

import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.advimport.shared.connect.CassandraConnection;
import ru.weldalix.advimport.shared.connect.LDAPConnection;
import ru.weldalix.advimport.shared.connect.SQLConnection;

/**
 * Базовый класс описывающий источники данных через подключение к которым получаются
 * данные
 * @param <C> конкретный тип соединения
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public abstract class ConnectionDataSource<C extends AdvImportConnection> extends AbstractDataSource
{

	/** Параметр подключения content. {@code String} - код подключения, {@code Connection} - класс подключения */
	protected Object connection;
	/** Класс подключения */
	private C dataSourceConnection;

	/**
	 * Параметр подключения content. {@code String} - код подключения, {@code Connection} - класс подключения
	 */
	@XmlElements(
	{
		// Exactly one of these forms is held at a time: a connection code string or one connection
		// object.
		@XmlElement(name = "connection-code", type = String.class),
		@XmlElement(name = "ldap-connection", type = LDAPConnection.class),
		@XmlElement(name = "sql-connection", type = SQLConnection.class),
		@XmlElement(name = "cassandra-connection", type = CassandraConnection.class)
	})
	public Object getConnection()
	{
		return connection;
	}

	/**
	 * Код подключения, заданного в задаче
	 */
	@XmlTransient
	public String getConnectionCode()
	{
		// Returns null when an inline connection object is configured instead of a code.
		return connection instanceof String ? (String) connection : null;
	}

	/**
	 * Класс подключения. Может отсутствовать, если задан код подключения!
	 */
	public C getDataSourceConnection()
	{
		return dataSourceConnection;
	}

	/**
	 * Ссылка для подключения
	 */
	@Deprecated
	@XmlAttribute(name = "url")
	public String getUrl()
	{
		// A deprecated attribute that always reads as null, so it is never written back; the
		// setter forwards the value into the connection object.
		return null;
	}

	/**
	 * Имя пользователя для подключения
	 */
	@Deprecated
	@XmlAttribute(name = "user")
	public String getUser()
	{
		return null;
	}
	/**
	 * Установить значение параметра подключение content. {@code String} - код подключения, {@code Connection} - класс подключения
	 */
	public void setConnection(Object connection)
	{
		if (this.connection instanceof AdvImportConnection)
		{
			// The previous value is kept only if it was a connection object, so replacing an
			// inline connection with a code string leaves the old object available here. The cast
			// is unchecked.
			dataSourceConnection = (C) this.connection;
		}
		this.connection = connection;
	}

	/**
	 * Установить ссылку для подключения
	 */
	public void setUrl(String url)
	{
		// A setter that creates a connection object on demand when none exists yet.
		ensureConnection().setUrl(url);
	}

	/**
	 * Установить имя пользователя для подключения
	 */
	public void setUser(String user)
	{
		ensureConnection().setUsername(user);
	}

	/**
	 * Гарантировать существование класса подключения для хранения объектного представления подключения
	 */
	protected abstract C ensureConnection();

}
