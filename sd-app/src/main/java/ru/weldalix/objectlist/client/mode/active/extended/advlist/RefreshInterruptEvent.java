package ru.weldalix.objectlist.client.mode.active.extended.advlist;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие, передающее признак прерывания обновления расширенного списка.
 */
public class RefreshInterruptEvent extends GwtEvent<RefreshInterruptEventHandler>
{
    /** Тип события */
    private final static Type<RefreshInterruptEventHandler> TYPE = new Type<RefreshInterruptEventHandler>();
    
    /**
     * Получение типа события
     *
     * @return тип события {@link #TYPE} {@link Type}
     */
    public static Type<RefreshInterruptEventHandler> getType()
    {
        // One static type is shared by all instances, so handlers registered for it receive every
        // interrupt event.
        return TYPE;
    }
    
    /**
     * Fixed at construction; there is no setter.
     */
    private boolean interrupt;
    /**
     * Конструктор 
     *
     * @param interrupt признак прерывания
     */
    public RefreshInterruptEvent(boolean interrupt)
    {
        this.interrupt = interrupt;
    }

    /** {@inheritDoc} */
    @Override
    public Type<RefreshInterruptEventHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * Вернет признак прерывания
     *
     * @return значение {@link #interrupt} 
     */
    public boolean isInterrupt()
    {
        return interrupt;
    }

    /** {@inheritDoc} */
    @Override
    protected void dispatch(RefreshInterruptEventHandler handler)
    {
        // Handlers read the flag through isInterrupt, so one handler serves both interrupt and
        // non-interrupt events.
        handler.onInterrupt(this);
    }
}
