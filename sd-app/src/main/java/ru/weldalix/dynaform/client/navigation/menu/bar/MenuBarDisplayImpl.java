package ru.weldalix.dynaform.client.navigation.menu.bar;

import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.dynaform.client.navigation.menu.NavigationMenuResources;

/**
 * Дисплей панели пунктов меню: горизонтальная панель главного меню или вертикальное подменю.
 */
public class MenuBarDisplayImpl implements MenuBarDisplay
{
    /** Панель пунктов меню. */
    private final MenuBar menuBar;

    /**
     * Конструктор.
     *
     * @param vertical {@code true} - вертикальная панель (подменю), {@code false} - горизонтальная
     * @param resources ресурсы меню
     */
    public MenuBarDisplayImpl(boolean vertical, NavigationMenuResources resources)
    {
        // The CSS must be injected before the style names below take effect. Repeated calls inject
        // it only once.
        resources.css().ensureInjected();
        menuBar = new MenuBar(vertical);
        // Vertical bars are submenus and use the popup style. The horizontal bar uses its own
        // style.
        menuBar.addStyleName(vertical ? resources.css().popupPanel() : resources.css().horizontalPanel());
    }

    @Override
    public Widget asWidget()
    {
        return menuBar;
    }

    @Override
    public void destroy()
    {
        // Only detaches the bar from its parent. The processing methods below do nothing for this
        // display.
        menuBar.removeFromParent();
    }

    @Override
    public MenuBar getMenuBar()
    {
        return menuBar;
    }

    @Override
    public void startProcessing()
    {
    }

    @Override
    public void stopProcessing()
    {
    }
}
