/*
 * GWT event carrying the properties built by AsyncAttributePropertyCreatorImpl, in attribute
 * order; handlers register against the shared TYPE, and dispatch calls their onPropertiesReady.
 */
package ru.weldalix.core.client.content.property;

import com.google.gwt.event.shared.GwtEvent;

import java.util.List;

import ru.weldalix.core.client.widgets.HasProperties;

public class PropertiesReadyEvent extends GwtEvent<PropertiesReadyHandler>
{
    public static final Type<PropertiesReadyHandler> TYPE = new Type<PropertiesReadyHandler>();

    public static Type<PropertiesReadyHandler> getType()
    {
        return TYPE;
    }

    /**
     * Kept as passed, so handlers see the same list instance the creator built.
     */
    private List<HasProperties.Property<?>> properties;

    public PropertiesReadyEvent(List<HasProperties.Property<?>> properties)
    {
        this.properties = properties;
    }

    @Override
    public com.google.gwt.event.shared.GwtEvent.Type<PropertiesReadyHandler> getAssociatedType()
    {
        return TYPE;
    }

    public List<HasProperties.Property<?>> getProperties()
    {
        return properties;
    }

    @Override
    protected void dispatch(PropertiesReadyHandler handler)
    {
        handler.onPropertiesReady(this);
    }

}
