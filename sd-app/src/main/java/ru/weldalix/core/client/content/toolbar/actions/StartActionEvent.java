/*
 * GWT event without payload that signals the start of a tool action. All instances share one TYPE,
 * and dispatch calls onStartAction on each handler.
 */
package ru.weldalix.core.client.content.toolbar.actions;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие начала выполнения действия инструмента
 */
public class StartActionEvent extends GwtEvent<StartActionEventHandler>
{
    private final static Type<StartActionEventHandler> TYPE = new Type<StartActionEventHandler>();

    public static Type<StartActionEventHandler> getType()
    {
        return TYPE;
    }

    @Override
    public Type<StartActionEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(StartActionEventHandler handler)
    {
        handler.onStartAction(this);
    }
}
