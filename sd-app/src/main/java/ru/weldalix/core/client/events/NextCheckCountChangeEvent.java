/*
 * Broadcasts a new integer count to NextCheckCountChangeHandler listeners over a GWT event bus.
 * The count is fixed at construction and read back by handlers through getNextCheckCount, and
 * dispatch routes the event to onNextPageCountChanged.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие при изменении количества страниц
 */
public class NextCheckCountChangeEvent extends GwtEvent<NextCheckCountChangeHandler>
{
    /**
     * тип события 
     */
    private static com.google.gwt.event.shared.GwtEvent.Type<NextCheckCountChangeHandler> TYPE = new GwtEvent.Type<NextCheckCountChangeHandler>();
    
    /**
     * Возвращает тип события
     */
    public static Type<NextCheckCountChangeHandler> getType()
    {
        // Handlers must register with this same shared instance, because getAssociatedType returns
        // it too and the bus matches registrations by Type identity.
        return TYPE;
    }
    
    private int nextCheckCount;
    
    /**
     * Конструктор события
     * @param nextCheckCount новое количество страниц
     */
    public NextCheckCountChangeEvent(int nextCheckCount)
    {
        this.nextCheckCount = nextCheckCount;
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public com.google.gwt.event.shared.GwtEvent.Type<NextCheckCountChangeHandler> getAssociatedType()
    {
        return TYPE;
    }
    
    /**
     * @return {@link #nextCheckCount}
     */
    public int getNextCheckCount()
    {
        return this.nextCheckCount;
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    protected void dispatch(NextCheckCountChangeHandler handler)
    {
        handler.onNextPageCountChanged(this);
    }
}
