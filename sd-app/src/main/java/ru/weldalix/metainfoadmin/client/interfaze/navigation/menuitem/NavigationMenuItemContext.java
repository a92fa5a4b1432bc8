package ru.weldalix.metainfoadmin.client.interfaze.navigation.menuitem;

import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;

/**
 * Значение свойства для пункта меню
 */
public class NavigationMenuItemContext
{
    /**
     * This holds mutable state shared with the presenter. Its callbacks replace both the item and
     * the settings after each command.
     */
    private MenuItem item;
    private NavigationSettings settings;

    /**
     * Конструктор
     * @param item пункт меню
     * @param settings настройки интерфейса в которыйм входит пункт меню
     */
    public NavigationMenuItemContext(MenuItem item, NavigationSettings settings)
    {
        // Neither value is checked for null. Callers that read the context later dereference both
        // values.
        this.item = item;
        this.settings = settings;
    }

    /**
     * Получить пункт меню
     * @return пункт меню
     */
    public MenuItem getItem()
    {
        return item;
    }

    /**
     * Получить настройки интерфейса, в котором входит пункт меню
     * @return настройки интерфейса, в котором входит пункт меню
     */
    public NavigationSettings getSettings()
    {
        return settings;
    }

    /**
     * Установить пункт меню
     * @param item пункт меню
     */
    public void setItem(MenuItem item)
    {
        this.item = item;
    }

    /**
     * Установить настройки интерфейса, в который входит пункт меню
     * @param settings настройки интерфейса, в который в которыйм входит пункт меню
     */
    public void setSettings(NavigationSettings settings)
    {
        this.settings = settings;
    }
}
