/*
 * Owns one NMenuItem per presenter and applies the root-item panel style to its container when a
 * widget is set as root. asWidget returns the item's inner widget, not the item itself. destroy
 * detaches the item from its parent menu, which lets presenters move it into another bar. The root
 * width starts at -1, and only positive values replace it.
 */
package ru.weldalix.dynaform.client.navigation.menu.items;

import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.NMenuItem;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.dynaform.client.navigation.menu.NavigationMenuResources;
import ru.weldalix.dynaform.client.navigation.menu.items.widgets.MenuItemWidget;

/**
 * Класс, обеспечивающий концепцию MVP для пункта главного меню нав.панели.
 * 
 */
public class MenuItemDisplayImpl implements MenuItemDisplay
{
    /** Пункт главного меню. */
    private final NMenuItem menuItem = new NMenuItem();

    /** Ширина пункта. */
    private int widthAsRoot = -1;

    /** Стили. */
    NavigationMenuResources resources;

    /**
     * Конструктор.
     * 
     * @param resources ресурсы меню
     */
    @Inject
    protected MenuItemDisplayImpl(NavigationMenuResources resources)
    {
        // Injects the stylesheet into the page before any class name from it is applied to the
        // container.
        resources.css().ensureInjected();
        this.resources = resources;
    }

    @Override
    public Widget asWidget()
    {
        return menuItem.getWidget();
    }

    @Override
    public void destroy()
    {
        // An item that is in no menu has no parent, so destroy does nothing and is harmless to
        // call again.
        if (menuItem.getParentMenu() != null)
        {
            menuItem.getParentMenu().removeItem(menuItem);
        }
    }

    @Override
    public MenuItem getMenuItem()
    {
        return menuItem;
    }

    @Override
    public int getWidthAsRoot()
    {
        return widthAsRoot;
    }

    @Override
    public void setWidget(MenuItemWidget widget, boolean asRoot)
    {
        menuItem.setWidget(widget);
        // The panel style is removed when the item is not a root, so an item moved from the top
        // row into a submenu loses the root look.
        if (asRoot)
        {
            menuItem.setContainerStyleName(resources.css().panel());
        }
        else
        {
            menuItem.removeContainerStyleName(resources.css().panel());
        }
    }

    @Override
    public void setWidthAsRoot(int widthAsRoot)
    {
        // Zero or negative widths are ignored; for example, a 0 measured from a hidden element
        // keeps the last known width, or -1 if none was stored.
        if (widthAsRoot > 0)
        {
            this.widthAsRoot = widthAsRoot;
        }

    }

    /**
     * The item has no busy state, so both processing hooks are empty.
     */
    @Override
    public void startProcessing()
    {
        // does nothing
    }

    @Override
    public void stopProcessing()
    {
        // does nothing
    }

}
