package ru.weldalix.monitoring.shared.advimport.datasource;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.advimport.shared.config.datasource.AbstractDataSource;

/**
 * Конфигурационный класс описывающий данные, полученные запросом к серверу мониторинга
 */
@XmlType(name = "NNMQueryDataSource", propOrder = { "query" })
@XmlAccessorType(XmlAccessType.PROPERTY)
public class NNMQueryDataSource extends AbstractDataSource
{
    // JAXB binds through getQuery/setQuery because access type is PROPERTY. The name "query" must
    // match propOrder.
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
}
