/*
 * Defines a GWT event for the "take for myself" action that carries a MapProperties bundle.
 * Handlers registered under the shared TYPE receive it through dispatch, which passes the event
 * itself to onTakeResponsible.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.common.shared.utils.MapProperties;

/**
 * Событие "Взять себе"
 *
 */
public class TakeResponsibleEvent extends GwtEvent<TakeResponsibleHandler>
{
    private final MapProperties properties;
    /**
     * Every event of this class shares this one Type instance. Both getType and getAssociatedType
     * return it, so handlers registered with getType are the ones dispatch reaches.
     */
    private static Type<TakeResponsibleHandler> TYPE = new Type<>();

    public TakeResponsibleEvent(MapProperties properties)
    {
        this.properties = properties;
    }

    public static Type<TakeResponsibleHandler> getType()
    {
        return TYPE;
    }

    @Override
    public Type<TakeResponsibleHandler> getAssociatedType()
    {
        return TYPE;
    }

    public MapProperties getProperties()
    {
        return properties;
    }

    @Override
    protected void dispatch(TakeResponsibleHandler handler)
    {
        handler.onTakeResponsible(this);
    }
}
