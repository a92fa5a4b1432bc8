/*
 * Keeps the add button's menu item highlighted while the pointer is over it or while its dropdown
 * bar is shown, and returns it to the regular look once the dropdown closes or is detached. The
 * handlers are installed during binding, after the base class has set the item widget and the
 * submenu bar. Each handler reads the widget from the menu item when the event fires and does
 * nothing unless that widget implements HasHoverStyle.
 */
package ru.weldalix.dynaform.client.navigation.menu.items;

import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.logical.shared.AttachEvent;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.NMenuItem;
import com.google.gwt.user.client.ui.PopupPanel;

import javax.inject.Inject;

import ru.weldalix.dynaform.client.navigation.menu.items.widgets.AddMenuItemWidgetFactory;
import ru.weldalix.dynaform.client.navigation.menu.items.widgets.HasHoverStyle;
import ru.weldalix.dynaform.client.navigation.menu.items.widgets.MenuItemWidget;

/**
 * Презентер для кнопки добавления.
 * 
 */
public class AddMenuItemPresenter extends MenuItemPresenter<AddMenuItemWidgetFactory>
{
    /**
     * Конструктор.
     * 
     * @param display Дисплей пункта.
     * @param eventBus Шина событий.
     */
    @Inject
    public AddMenuItemPresenter(MenuItemDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBind()
    {
        // The base binding must run first: it sets the item widget from the dto and registers the
        // submenu bar presenter, so the handlers below find both in place.
        super.onBind();

        setHandlers();
    }

    /**
     * Устанавливает обработчики событий для кнопки-пункта.
     */
    private void setHandlers()
    {
        // The display declares getMenuItem as MenuItem, but MenuItemDisplayImpl builds an
        // NMenuItem, which is the type that accepts the mouse handlers added here.
        final NMenuItem menuItem = (NMenuItem) getDisplay().getMenuItem();

        menuItem.addMouseOverHandler(new MouseOverHandler()
        {
            @Override
            public void onMouseOver(final MouseOverEvent event)
            {
                // The widget is read at event time rather than captured, because setWidget can
                // replace it later (for example when the item is moved), and the hover style must
                // reach the current widget.
                MenuItemWidget widget = (MenuItemWidget) menuItem.getWidget();

                if (widget instanceof HasHoverStyle)
                {
                    ((HasHoverStyle) widget).setHoverStyle();
                }
            }
        });

        menuItem.addMouseOutHandler(new MouseOutHandler()
        {
            @Override
            public void onMouseOut(final MouseOutEvent event)
            {
                MenuItemWidget widget = (MenuItemWidget) menuItem.getWidget();

                if (!(widget instanceof HasHoverStyle))
                {
                    return;
                }

                // If the submenu bar is still attached, the pointer may be moving into the open
                // dropdown, so the button keeps its hover look; only when the bar is not attached
                // does it return to the regular style.
                if (!getMenuBarPresenter().getDisplay().getMenuBar().isAttached())
                {
                    ((HasHoverStyle) widget).setRegularStyle();
                    return;
                }

                ((HasHoverStyle) widget).setHoverStyle();
            }
        });

        // Closing the dropdown popup resets the style, which covers the case where the pointer
        // left while the bar was still open.
        getMenuBarPresenter().getDisplay().getMenuBar().addCloseHandler(
                new CloseHandler<PopupPanel>()
                {
                    @Override
                    public void onClose(CloseEvent<PopupPanel> event)
                    {
                        MenuItemWidget widget = (MenuItemWidget) menuItem.getWidget();

                        if (!(widget instanceof HasHoverStyle))
                        {
                            return;
                        }

                        ((HasHoverStyle) widget).setRegularStyle();

                    }
                });

        // The attach handler fires on both attach and detach; only a detach resets the style, and
        // an attach leaves the current look unchanged.
        getMenuBarPresenter().getDisplay().getMenuBar().addAttachHandler(new AttachEvent.Handler()
        {
            @Override
            public void onAttachOrDetach(AttachEvent event)
            {
                MenuItemWidget widget = (MenuItemWidget) menuItem.getWidget();

                if (!(widget instanceof HasHoverStyle))
                {
                    return;
                }

                if (!event.isAttached())
                {
                    ((HasHoverStyle) widget).setRegularStyle();
                }
            }
        });
    }

}
