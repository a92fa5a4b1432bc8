package ru.weldalix.advimport.shared.config.datasource;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.advimport.shared.connect.SQLConnection;

/**
 * Конфигурационный класс описывающий данные полученные SQL запросом
 */
@XmlType(name =  "SQLDataSource", propOrder =
{"query", "script"})
@XmlAccessorType(XmlAccessType.PROPERTY)
public class SQLDataSource extends ConnectionDataSource<SQLConnection>
{

	// Optional SQL query, serialized before the script because of propOrder.
	private String query;
	private String script;

	/** Заглушка, возвращаемая, если подключение задано не объектом SQL подключения */
	private transient SQLConnection fakeConnection = new SQLConnection();


	/**
	 * Класс драйвера к БД
	 */
	@Deprecated
	@XmlAttribute(name = "driver")
	public String getDriverClass()
	{
		// A deprecated attribute that always reads as null; the setter forwards the driver into
		// the connection object.
		return null;
	}

	/**
	 * Пароль для подключения
	 */
	@Deprecated
	@XmlAttribute(name = "password")
	public String getPassword()
	{
		return null;
	}

	/**
	 * Запрос на получение данных
	 */
	@XmlElement(name = "query")
	public String getQuery()
	{
		return query;
	}

	/**
	 * Скрипт на получение данных
	 */
	@XmlElement(name = "script")
	public String getScript()
	{
		return script;
	}

	/**
	 * Класс SQL подключения
	 */
	@XmlTransient
	public SQLConnection getSQLConnection()
	{
		// Returns null when the connection is configured as a code string.
		connection = getConnection();
		return connection instanceof SQLConnection ? (SQLConnection) connection : null;
	}

	/**
	 * Установить класс драйвера к БД
	 */
	public void setDriverClass(String driverClass)
	{
		ensureConnection().setJdbcDriver(driverClass);
	}

	/**
	 * Установить пароль для подключения
	 */
	public void setPassword(String passwd)
	{
		ensureConnection().setPassword(passwd);
	}

	/**
	 * Установить запрос на получение данных
	 */
	public void setQuery(String query)
	{
		this.query = query;
	}

	/**
	 * Установить скрипт на получение данных
	 */
	public void setScript(String script)
	{
		this.script = script;
	}

	// Same behaviour as the LDAP version: creates an SQLConnection if none exists, and when a code
	// string is set, writes go to a throwaway object.
	@Override
	protected SQLConnection ensureConnection()
	{
		connection = getConnection();
		if (connection == null)
		{
			connection =  new SQLConnection();
		}
		return connection instanceof SQLConnection ? (SQLConnection) connection : fakeConnection;
	}
}
