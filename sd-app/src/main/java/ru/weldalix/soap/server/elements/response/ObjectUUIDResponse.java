package ru.weldalix.soap.server.elements.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Uuid нового объекта
 * 
 */

@XmlType(namespace = "http://weldalix.ru/soap/server")
@XmlRootElement(name = "objectUUIDResponse", namespace = "http://weldalix.ru/soap/server")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjectUUIDResponse
{

    /**
     * uuid создаваемого объекта
     */
    private String uuid;

    /**
     * Результат выполнения запроса
     */
    private String result;

    /**
     * With PROPERTY access the getters define both the elements and their namespace. Elements
     * whose value is null are not written.
     */
    @XmlElement(namespace = "http://weldalix.ru/soap/server")
    public String getResult()
    {
        return result;
    }

    @XmlElement(namespace = "http://weldalix.ru/soap/server")
    public String getUuid()
    {
        return uuid;
    }

    /**
     * Задаёт результат выполнения запроса
     * 
     * @param result - результат выполнения
     */
    public void setResult(String result)
    {
        this.result = result;
    }

    /**
     * Задаёт UUID создаваемого объекта
     * 
     * @param uuid - UUID объекта
     */
    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }
}
