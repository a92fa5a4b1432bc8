package ru.weldalix.soap.server.elements.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Ответ объекта
 * 
 */
@XmlType
@XmlRootElement(name = "objectResponse", namespace = "http://weldalix.ru/soap/server")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjectResponse extends HasAttributesResponse
{

}
