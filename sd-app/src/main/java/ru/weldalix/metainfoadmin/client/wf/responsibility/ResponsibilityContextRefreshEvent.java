/*
 * A GWT event with no payload, fired when the matrix data or commands are replaced as a whole.
 * Dispatch calls onRefresh on each handler registered under the static type that getType returns.
 */
package ru.weldalix.metainfoadmin.client.wf.responsibility;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие полной замены данных или команд матрицы передачи ответственности
 */
public class ResponsibilityContextRefreshEvent extends GwtEvent<ResponsibilityContextRefreshHandler>
{
    /**
     * Shared by all refresh events; handlers register under this instance.
     */
    private static final Type<ResponsibilityContextRefreshHandler> TYPE = new Type<ResponsibilityContextRefreshHandler>();

    public static Type<ResponsibilityContextRefreshHandler> getType()
    {
        return TYPE;
    }

    @Override
    public Type<ResponsibilityContextRefreshHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(ResponsibilityContextRefreshHandler handler)
    {
        handler.onRefresh(this);
    }
}
