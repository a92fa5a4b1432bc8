package ru.weldalix.core.server.mail.util;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Фабрика объектов письма
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * Создание объекта письма
     * @return письмо пользователю
     */
    @SuppressWarnings("static-method")
	ImageEmail createImageEmail()
    {
        // JAXB uses this factory to create an empty email when unmarshalling.
        return new ImageEmail();
    }

}
