package ru.weldalix.dynaform.client.navigation.menu.items.widgets;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.shared.navigationsettings.MenuItemDto;

/**
 * Without an explicit binding, injection falls back to the default implementation.
 */
@ImplementedBy(MenuItemWidgetFactoryImpl.class)
public interface MenuItemWidgetFactory
{
    /**
     * Создает виджет для пункта меню
     *
     * @param dto пункт меню
     * @return виджет пункта меню
     */
    MenuItemWidget create(MenuItemDto dto);
}
