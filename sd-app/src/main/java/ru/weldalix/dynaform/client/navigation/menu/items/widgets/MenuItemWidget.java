/*
 * Builds the content of one navigation menu item: a title label and, once commands are added, a
 * row of icon buttons that run those commands. It also lets callers register mouse handlers on the
 * whole panel by attaching DOM handlers directly, because FlowPanel does not offer this itself.
 * The order of calls matters: setText clears the panel, so any commands added before it are lost
 * and must be added again after the title.
 */
package ru.weldalix.dynaform.client.navigation.menu.items.widgets;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasAllMouseHandlers;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.dom.client.MouseWheelEvent;
import com.google.gwt.event.dom.client.MouseWheelHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.dynaform.client.navigation.menu.NavigationMenuResources;

/**
 * Виджет пункта меню навигационной панели: содержит заголовок пункта и кнопки команд пункта.
 */
public class MenuItemWidget extends FlowPanel implements HasAllMouseHandlers
{
    /** Ресурсы меню. */
    protected final NavigationMenuResources menuResources;

    /** Панель кнопок команд пункта. */
    private FlowPanel buttons;

    @Inject
    public MenuItemWidget(NavigationMenuResources menuResources)
    {
        this.menuResources = menuResources;
    }

    /**
     * Добавляет кнопку команды пункта меню.
     *
     * @param command команда
     */
    public void addCommand(final BaseCommand<?, ?> command)
    {
        // The button row is created only when the first command arrives, so an item without
        // commands has no empty container. After setText resets it, the next command creates a new
        // row and appends it after the label.
        if (buttons == null)
        {
            buttons = new FlowPanel();
            buttons.addStyleName(menuResources.css().menuItemButtons());
            add(buttons);
        }
        Image button = new Image(command.getIcon());
        button.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                // Нажатие на кнопку не должно приводить к переходу по пункту меню
                event.stopPropagation();
                // preventDefault also stops the browser's default action for the click before the
                // command runs.
                event.preventDefault();
                command.execute();
            }
        });
        buttons.add(button);
    }

    @Override
    public HandlerRegistration addMouseDownHandler(MouseDownHandler handler)
    {
        // addDomHandler sinks the event on the panel's element, so the handler fires for mouse
        // activity anywhere over the label and the buttons. The other mouse methods below work the
        // same way.
        return addDomHandler(handler, MouseDownEvent.getType());
    }

    @Override
    public HandlerRegistration addMouseMoveHandler(MouseMoveHandler handler)
    {
        return addDomHandler(handler, MouseMoveEvent.getType());
    }

    @Override
    public HandlerRegistration addMouseOutHandler(MouseOutHandler handler)
    {
        return addDomHandler(handler, MouseOutEvent.getType());
    }

    @Override
    public HandlerRegistration addMouseOverHandler(MouseOverHandler handler)
    {
        return addDomHandler(handler, MouseOverEvent.getType());
    }

    @Override
    public HandlerRegistration addMouseUpHandler(MouseUpHandler handler)
    {
        return addDomHandler(handler, MouseUpEvent.getType());
    }

    @Override
    public HandlerRegistration addMouseWheelHandler(MouseWheelHandler handler)
    {
        return addDomHandler(handler, MouseWheelEvent.getType());
    }

    /**
     * Устанавливает заголовок пункта меню.
     *
     * @param text заголовок
     */
    public void setText(String text)
    {
        // clear removes both the label and the button row. Setting buttons to null makes
        // addCommand build a fresh row rather than add to the detached one.
        clear();
        buttons = null;
        add(new Label(text));
    }
}
