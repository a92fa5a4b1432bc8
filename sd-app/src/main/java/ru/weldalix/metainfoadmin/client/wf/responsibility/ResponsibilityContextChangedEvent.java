/*
 * A GWT event fired when one item of the responsibility transfer matrix changes. It carries that
 * item, and when dispatched it calls onResponsibilityContextChanged on each handler registered
 * under the static type.
 */
package ru.weldalix.metainfoadmin.client.wf.responsibility;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие изменения одного элемента матрицы передачи ответственности
 */
public class ResponsibilityContextChangedEvent extends GwtEvent<ResponsibilityContextChangedHandler>
{
    /**
     * This single type instance is shared by every event of this class. Handlers register under
     * it, and getAssociatedType returns the same object so that the bus routes the event to them.
     */
    private static final Type<ResponsibilityContextChangedHandler> TYPE = new Type<ResponsibilityContextChangedHandler>();

    public static Type<ResponsibilityContextChangedHandler> getType()
    {
        return TYPE;
    }

    private final ResponsibilityTransferPresenter.Item item;

    public ResponsibilityContextChangedEvent(ResponsibilityTransferPresenter.Item item)
    {
        this.item = item;
    }

    @Override
    public Type<ResponsibilityContextChangedHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * @return измененный элемент
     */
    public ResponsibilityTransferPresenter.Item getItem()
    {
        return item;
    }

    @Override
    protected void dispatch(ResponsibilityContextChangedHandler handler)
    {
        handler.onResponsibilityContextChanged(this);
    }
}
