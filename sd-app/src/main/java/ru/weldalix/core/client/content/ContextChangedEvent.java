package ru.weldalix.core.client.content;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие об изменении контекста
 * 
 */
public class ContextChangedEvent<T extends Context> extends GwtEvent<ContextChangedHandler<T>>
{
    /**
     * Тип события
     */
    private static final Type<ContextChangedHandler<Context>> TYPE = new Type<ContextChangedHandler<Context>>();

    /**
     * Измененный контекст
     */
    private final T context;

    /**
     * Получает тип
     *
     * @return значение
     */
    public static Type<ContextChangedHandler> getType()
    {
        // Raw cast so callers can register handlers without the generic parameter; every
        // parameterization shares one TYPE.
        return (Type)TYPE;
    }

    /**
     * Контекст, вызвавший событие
     * 
     * @param context значение
     */
    public ContextChangedEvent(T context)
    {
        this.context = context;
    }

    /**
     * Тип события
     * 
     * @return значение
     */
    @Override
    public Type<ContextChangedHandler<T>> getAssociatedType()
    {
        // Same shared TYPE for every T, so a handler registered for one context type also receives
        // events about any other.
        return (Type)TYPE;
    }

    /**
     * Получает контекст
     * 
     * @return значение
     */
    public T getContext()
    {
        return context;
    }

    /**
     * Диспатч на обработчик события
     * 
     * @param handler обработчик
     */
    @Override
    protected void dispatch(ContextChangedHandler<T> handler)
    {
        handler.onContextChanged(this);
    }
}
