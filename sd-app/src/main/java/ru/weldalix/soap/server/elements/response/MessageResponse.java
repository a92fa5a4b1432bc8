/*
 * Wraps a single text message as the messageResponse root element, which JAXB reads and writes
 * through its getter and setter.
 */
package ru.weldalix.soap.server.elements.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Сообщение
 */
@XmlType
@XmlRootElement(name = "messageResponse", namespace = "http://weldalix.ru/soap/server")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class MessageResponse
{
    /**
     * Текст сообщения
     */
    private String message;


    /**
     * This annotation places the message element in the weldalix namespace; a null message omits
     * the element.
     */
    @XmlElement(namespace = "http://weldalix.ru/soap/server")
    public String getMessage()
    {
        return message;
    }
    
    
    public void setMessage(String message)
    {
        this.message = message;
    }
}
