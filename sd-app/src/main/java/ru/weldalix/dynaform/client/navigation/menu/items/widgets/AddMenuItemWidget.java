/*
 * A menu item with a label, an add icon and a root-item icon that switches CSS classes and icon
 * images between three looks: regular, hover and active (pressed). The constructor binds the
 * UiBinder template, adjusts alignment, registers mouse handlers and applies the regular look. The
 * handlers keep two flags, pressed and mouseOver. Mouse-down applies the active look, and mouse-up
 * returns to hover or regular depending on mouseOver. The over and out handlers only update
 * mouseOver, so the hover look itself comes from callers of setHoverStyle.
 */
package ru.weldalix.dynaform.client.navigation.menu.items.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.dynaform.client.navigation.menu.NavigationMenuResources;

public class AddMenuItemWidget extends MenuItemWidget implements HasHoverStyle
{
    interface ItemUiBinder extends UiBinder<Widget, AddMenuItemWidget>
    {
    }

    @UiField
    FocusPanel backgroundPanel;

    @UiField
    Label label;

    @UiField
    Image addIcon;

    @UiField
    Image rootItemIcon;

    private WidgetResources widgetResourses;
    /**
     * Set on mouse-down and cleared on mouse-up; read through isPressed.
     */
    private boolean pressed = false;
    /**
     * Decides which look follows mouse-up, and blocks setRegularStyle while it is true.
     */
    private boolean mouseOver = false;

    /**
     * GWT.create produces the binder implementation from the ItemUiBinder interface, and this one
     * static instance serves every widget.
     */
    private static ItemUiBinder uiBinder = GWT.create(ItemUiBinder.class);

    @Inject
    public AddMenuItemWidget(NavigationMenuResources menuResources)
    {
        super(menuResources);
        widgetResourses = WidgetResources.INSTANCE;

        add(uiBinder.createAndBindUi(this));
        // Must run after createAndBindUi, because the @UiField widgets it styles are only filled
        // in by binding.
        additionalStyling();
        setHandlers();
        // mouseOver is still false here, so the guard in setRegularStyle passes and the widget
        // starts in the regular look.
        setRegularStyle();
    }

    public boolean isMouserOver()
    {
        return mouseOver;
    }

    public boolean isPressed()
    {
        return pressed;
    }

    @Override
    public void setHoverStyle()
    {
        // Drops the pressed classes first so a hover after mouse-up does not keep the active look;
        // the opacity class belongs only to the regular look and is removed.
        removeActiveStyle();
        backgroundPanel.addStyleName(widgetResourses.buttons().hover());
        label.addStyleName(menuResources.css().buttonInNavMenuTextHover());
        backgroundPanel.removeStyleName(menuResources.css().navMenuAddButtonOpacity());
        addIcon.setResource(widgetResourses.addIcon());
        rootItemIcon.setResource(widgetResourses.headAddMenuItemHover());
    }

    @Override
    public void setRegularStyle()
    {
        // Leaves the current look alone while the pointer is over the widget, so callers cannot
        // drop the hover look until mouse-out has cleared the flag.
        if (mouseOver)
            return;
        removeActiveStyle();
        backgroundPanel.removeStyleName(widgetResourses.buttons().hover());
        label.removeStyleName(menuResources.css().buttonInNavMenuTextHover());
        backgroundPanel.addStyleName(menuResources.css().navMenuAddButtonOpacity());
        addIcon.setResource(widgetResourses.addMenuItem());
        rootItemIcon.setResource(widgetResourses.headAddMenuItem());
    }

    @Override
    public void setText(String text)
    {
        label.setText(text);
    }

    private void additionalStyling()
    {
        getElement().getStyle().setMarginTop(-5d, Style.Unit.PX);
        // Aligns the label and add icon vertically by styling their parent elements from the
        // template, not the widgets themselves.
        label.getElement().getParentElement().getStyle().setVerticalAlign(Style.VerticalAlign.MIDDLE);
        addIcon.getElement().getParentElement().getStyle().setVerticalAlign(Style.VerticalAlign.MIDDLE);
    }

    private void removeActiveStyle()
    {
        label.removeStyleName(menuResources.css().buttonInNavMenuTextActive());
        backgroundPanel.removeStyleName(widgetResourses.buttons().gButtonActive());
    }

    private void setActiveStyle()
    {
        // Adds the active classes on top of the current look; removeActiveStyle takes them off
        // again on the next hover or regular call.
        addIcon.setResource(widgetResourses.addButtonActive());
        label.addStyleName(menuResources.css().buttonInNavMenuTextActive());
        backgroundPanel.addStyleName(widgetResourses.buttons().gButtonActive());
        rootItemIcon.setResource(widgetResourses.headAddMenuItemActive());
    }

    private void setHandlers()
    {
        addMouseDownHandler(new MouseDownHandler()
        {
            @Override
            public void onMouseDown(MouseDownEvent event)
            {
                pressed = true;
                setActiveStyle();
            }
        });
        addMouseUpHandler(new MouseUpHandler()
        {
            @Override
            public void onMouseUp(MouseUpEvent event)
            {
                // Pressed is cleared before choosing the look: releasing with the pointer still
                // over the widget gives the hover look, and if the pointer left before release,
                // mouseOver is false and the regular look returns.
                pressed = false;
                if (mouseOver)
                    setHoverStyle();
                else
                    setRegularStyle();
            }
        });
        addMouseOverHandler(new MouseOverHandler()
        {
            @Override
            public void onMouseOver(MouseOverEvent event)
            {
                mouseOver = true;
            }
        });
        addMouseOutHandler(new MouseOutHandler()
        {
            @Override
            public void onMouseOut(MouseOutEvent event)
            {
                mouseOver = false;
            }
        });

    }

}
