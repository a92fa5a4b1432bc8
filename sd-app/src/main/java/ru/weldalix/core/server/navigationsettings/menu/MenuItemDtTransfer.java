package ru.weldalix.core.server.navigationsettings.menu;

import java.util.ArrayList;
import java.util.Collection;

import ru.weldalix.core.server.navigationsettings.MenuItemValue;
import ru.weldalix.core.shared.navigationsettings.MenuItemDto;

/**
 * Трансформация {@link MenuItemValue} в {@link MenuItemDto}.
 *
 */
public interface MenuItemDtTransfer
{
    /**
     * Трансформация пунктов меню.
     *
     * @param items пункты меню для трансформации.
     * @return трансформированные пункты меню.
     */
    ArrayList<MenuItemDto> transfer(Collection<MenuItemValue> items);
}
