package ru.weldalix.dynaform.client.navigation.menu.bar;

import com.google.gwt.user.client.ui.MenuBar;

import ru.weldalix.core.client.mvp.Display;

/**
 * Дисплей панели пунктов меню навигации.
 */
public interface MenuBarDisplay extends Display
{
    /**
     * Возвращает панель пунктов меню.
     *
     * @return MenuBar
     */
    MenuBar getMenuBar();
}
