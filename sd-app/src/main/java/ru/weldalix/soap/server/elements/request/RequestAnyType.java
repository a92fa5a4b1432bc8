/*
 * Represents an attribute value in a request as a list of typed XML children. Each child becomes a
 * String, AggregateValue, DateTimeInterval, Hyperlink or ObjectsAsString according to its element
 * name, and HasAttributesRequest entries hold this type as their value.
 */
package ru.weldalix.soap.server.elements.request;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.soap.server.elements.AggregateValue;
import ru.weldalix.soap.server.elements.DateTimeInterval;
import ru.weldalix.soap.server.elements.Hyperlink;
import ru.weldalix.soap.server.elements.ObjectsAsString;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://weldalix.ru/soap/server", name = "anyType", propOrder = {"stringOrEntityOrAggregate"})
public class RequestAnyType
{
    // The element name picks the Java type: a string child unmarshals to a String and an objects
    // child to ObjectsAsString, kept in document order.
    @XmlElements({
            @XmlElement(namespace = "http://weldalix.ru/soap/server", name = "string", type = String.class),
            @XmlElement(namespace = "http://weldalix.ru/soap/server", name = "aggregate", type = AggregateValue.class),
            @XmlElement(namespace = "http://weldalix.ru/soap/server", name = "dateTimeInterval", type = DateTimeInterval.class),
            @XmlElement(namespace = "http://weldalix.ru/soap/server", name = "hyperlink", type = Hyperlink.class),
            @XmlElement(namespace = "http://weldalix.ru/soap/server", name = "objects", type = ObjectsAsString.class)
    })
    protected List<Object> stringOrEntityOrAggregate;

    public List<Object> getStringOrEntityOrAggregate()
    {
        // The list is created lazily, so a value with no children reads as an empty, live list
        // that callers can add to.
        if (stringOrEntityOrAggregate == null)
        {
            stringOrEntityOrAggregate = new ArrayList<>();
        }
        return stringOrEntityOrAggregate;
    }
}
