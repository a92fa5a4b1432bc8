package ru.weldalix.bcp.server.events;

import org.springframework.context.ApplicationEvent;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.shared.IHasMetaInfo;

/**
 * Базовый класс событий обработки объекта; источник события - контекст операции над объектом
 */
public abstract class AbstractProcessEvent<T extends IHasMetaInfo> extends ApplicationEvent
{
    /**
     * The context becomes the Spring event source, and getContext recovers it from there.
     */
    public AbstractProcessEvent(IHasObjectBOContext<T> context)
    {
        super(context);
    }

    /**
     * @return контекст операции
     */
    @SuppressWarnings("unchecked")
    public IHasObjectBOContext<T> getContext()
    {
        // The cast holds because the constructor accepts only IHasObjectBOContext<T>.
        return (IHasObjectBOContext<T>)super.getSource();
    }

    /**
     * @return объект из контекста операции
     */
    @Override
    public IHasMetaInfo getSource()
    {
        // Overridden so that listeners get the object being processed, not the context.
        return getContext().getObject();
    }
}
