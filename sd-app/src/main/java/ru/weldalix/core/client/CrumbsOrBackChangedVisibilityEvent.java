/*
 * GWT event signalling that the visibility of back or breadcrumb actions changed. It carries no
 * data. The single static TYPE is used both to register handlers and to route firing, and dispatch
 * calls onChangedVisibility on each handler registered for it.
 */
package ru.weldalix.core.client;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие изменения видимости действий кнопок назад или хлебных крошек
 */
public class CrumbsOrBackChangedVisibilityEvent extends
        GwtEvent<CrumbsOrBackChangedVisibilityActionHandler>
{

    private static final Type<CrumbsOrBackChangedVisibilityActionHandler> TYPE = new Type<CrumbsOrBackChangedVisibilityActionHandler>();

    public static Type<CrumbsOrBackChangedVisibilityActionHandler> getType()
    {
        return TYPE;
    }

    @Override
    public Type<CrumbsOrBackChangedVisibilityActionHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(CrumbsOrBackChangedVisibilityActionHandler handler)
    {
        handler.onChangedVisibility(this);
    }
}
