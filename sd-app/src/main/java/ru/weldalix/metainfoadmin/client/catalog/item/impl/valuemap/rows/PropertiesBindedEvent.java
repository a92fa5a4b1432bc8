/*
 * Event fired on a form-local bus when one row property container has added all of its fields to
 * the dialog. It carries that container so the handler can tell the target container from the
 * source container. A single static type identifies the event for registration, and dispatch
 * passes it to onPropertiesBinded.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props.VMapItemRowPropertyContainer;

/**
 * Событие окончания работы с полями свойств
 */
public class PropertiesBindedEvent extends GwtEvent<PropertiesBindedHandler>
{
    private static final Type<PropertiesBindedHandler> TYPE = new Type<PropertiesBindedHandler>();

    public static Type<PropertiesBindedHandler> getType()
    {
        return TYPE;
    }

    private final VMapItemRowPropertyContainer propertyContainer;

    public PropertiesBindedEvent(VMapItemRowPropertyContainer propertyContainer)
    {
        this.propertyContainer = propertyContainer;
    }

    @Override
    public Type<PropertiesBindedHandler> getAssociatedType()
    {
        return TYPE;
    }

    public VMapItemRowPropertyContainer getPropertyContainer()
    {
        return propertyContainer;
    }

    @Override
    protected void dispatch(PropertiesBindedHandler handler)
    {
        handler.onPropertiesBinded(this);
    }

}
