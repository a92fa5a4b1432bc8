package ru.weldalix.dynaform.client.navigation.menu.items;

import com.google.gwt.user.client.ui.MenuItem;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.dynaform.client.navigation.menu.items.widgets.MenuItemWidget;

/**
 * Дисплей пункта меню.
 * 
 */
@ImplementedBy(MenuItemDisplayImpl.class)
public interface MenuItemDisplay extends Display
{
    /**
     * Возвращает MenuItem.
     *
     * @return MenuItem
     */
    MenuItem getMenuItem();

    /**
     * Если пункт является корневым, то возвращает его ширину.<br>
     * Иначе возвращает "-1".
     *
     * @return the width as root
     */
    int getWidthAsRoot();

    /**
     * Устанавливает виджет.
     *
     * @param widget пункта меню
     * @param asRoot пометка, что надо создавать стиль главного меню
     */
    void setWidget(MenuItemWidget widget, boolean asRoot);

    /**
     * Задает ширину для корневых пунктов.
     *
     * @param widthAsRoot the new width as root
     */
    void setWidthAsRoot(int widthAsRoot);

}
