package ru.weldalix.core.server.navigationsettings.menu.strategies;

import ru.weldalix.core.server.navigationsettings.MenuItemValue;
import ru.weldalix.core.shared.navigationsettings.MenuItemDto;

/**
 * Стратегия трансформации для {@link MenuItemValue} в {@link MenuItemDto}.
 *
 */
public interface MenuItemDtTransferStrategy
{
    /**
     * Проверка видимости пункта меню.
     *
     * @param dto трансформированный пункт меню.
     * @return <code>true</code> - в случае когда пункт отображается.
     */
    boolean isVisible(MenuItemDto dto);

    /**
     * Трансформация пунктов меню.
     *
     * @param item пункт меню для трансформации.
     * @param dto трансформированный пункт меню.
     */
    void transfer(MenuItemValue item, MenuItemDto dto);
}
