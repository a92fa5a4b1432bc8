package ru.weldalix.metainfo.shared.elements;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Класс для создания экземпляров схемно-зависимых классов
 */
@XmlRegistry
public class ObjectFactory
{
    /** Создает настройки минимальной административной панели */
    public AdminLiteSettings createAdminLiteSettings()
    {
        // JAXB uses this factory when it creates AdminLiteSettings from XML.
        return new AdminLiteSettings();
    }

}
