package ru.weldalix.core.shared.personalsettings;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Фабрика для создания объектов, описывающих настройки интерфейса
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * Создаёт объект PersonalSettings
     */
    public PersonalSettings createPersonalSettings()
    {
        // JAXB looks up this registry to build the root settings object when reading XML.
        return new PersonalSettings();
    }

    /**
     * Создаёт объект Theme
     */
    public Theme createTheme()
    {
        return new Theme();
    }
}
