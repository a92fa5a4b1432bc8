/*
 * Describes a data source filled by a query to Cassandra. It binds the query text as a JAXB
 * element and reuses the connection handling of ConnectionDataSource.
 */
package ru.weldalix.advimport.shared.config.datasource;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.advimport.shared.connect.CassandraConnection;

/**
 * Конфигурационный класс описывающий данные полученные запросом к Cassandra
 */
@XmlType(name = "CassandraDataSource", propOrder = { "query" })
@XmlAccessorType(XmlAccessType.PROPERTY)
public class CassandraDataSource extends ConnectionDataSource<CassandraConnection>
{
    private String query;

    /**
     * Запрос на получение данных
     */
    @XmlElement(name = "query")
    public String getQuery()
    {
        return query;
    }

    /**
     * Установить запрос на получение данных
     */
    public void setQuery(String query)
    {
        this.query = query;
    }

    @Override
    protected CassandraConnection ensureConnection()
    {
        // A missing connection, or one of another type, is replaced by a new CassandraConnection,
        // so the cast below cannot fail; an existing Cassandra connection is kept.
        if (!(connection instanceof CassandraConnection))
        {
            connection = new CassandraConnection();
        }
        return (CassandraConnection)connection;
    }
}
