/*
 * GWT event fired after a property container is bound. It carries that container's context to each
 * PropertyContainerAfterBindHandler.
 */
package ru.weldalix.core.client.widgets.properties.container;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие контейнера свойств, отправляемое хандлеру после привязки контейнера.
 *
 */
public class PropertyContainerAfterBindEvent extends GwtEvent<PropertyContainerAfterBindHandler>
{
    /**
     * One shared type for the whole application; handlers register with it, and getAssociatedType
     * returns it so the bus routes the event to them.
     */
    private static final GwtEvent.Type<PropertyContainerAfterBindHandler> TYPE = new GwtEvent.Type<PropertyContainerAfterBindHandler>();

    /**
     * Получение типа события
     */
    public static GwtEvent.Type<PropertyContainerAfterBindHandler> getType()
    {
        return TYPE;
    }

    private final PropertyContainerContext context;

    public PropertyContainerAfterBindEvent(PropertyContainerContext context)
    {
        this.context = context;
    }

    @Override
    public GwtEvent.Type<PropertyContainerAfterBindHandler> getAssociatedType()
    {
        return TYPE;
    }

    @Override
    protected void dispatch(PropertyContainerAfterBindHandler handler)
    {
        // Each handler receives the same context object that the event was built with.
        handler.onAfterContainerBind(context);
    }
}
