/*
 * GWT bus event sent when a metaclass's transition matrix changes. It carries the owning MetaClass
 * to TransitionMatrixUpdatedHandler. Handlers register under the static key.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Событие обновления матрицы переходов
 */
public class TransitionMatrixUpdatedEvent extends GwtEvent<TransitionMatrixUpdatedHandler>
{
    private static final Type<TransitionMatrixUpdatedHandler> TYPE = new Type<TransitionMatrixUpdatedHandler>();
    /**
     * Final, so the metaclass an event was built with cannot be replaced later.
     */
    private final MetaClass metaClass;

    public static Type<TransitionMatrixUpdatedHandler> getType()
    {
        return TYPE;
    }

    public TransitionMatrixUpdatedEvent(MetaClass metaClass)
    {
        this.metaClass = metaClass;
    }

    @Override
    public Type<TransitionMatrixUpdatedHandler> getAssociatedType()
    {
        return TYPE;
    }

    public MetaClass getMetaClass()
    {
        return metaClass;
    }

    @Override
    protected void dispatch(TransitionMatrixUpdatedHandler handler)
    {
        // Called by the event bus once for each handler registered under TYPE.
        handler.onTransitionMatrixUpdated(this);
    }

}
