package ru.weldalix.core.server.license.conf;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Класс для создания корневого объекта лицензии
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * Создает корень файла конфигурации лицензии 
     */
    License createLicense()
    {
        // JAXB calls this factory to create the root object when reading a license file.
        return new License();
    }
}
