package ru.weldalix.core.server.navigationsettings;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Фабрика создания Java представлений XML данных. <br>
 *
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * Создает новый объект {@link MenuItemValue}, реализующий элемент настроек навигации.
     */
    public MenuItemValue createMenuItem()
    {
        // JAXB calls this registry's factory methods when creating objects during unmarshalling.
        return new MenuItemValue();
    }

    /**
     * Создает новый объект {@link NavigationSettingsValue}.
     */
    public NavigationSettingsValue createNavigationSettingsValue()
    {
        return new NavigationSettingsValue();
    }

    /**
     * Создает новый объект {@link ReferenceValue}.
     */
    public ReferenceValue createReferenceValue()
    {
        return new ReferenceValue();
    }
}
