package ru.weldalix.admin.client;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.SimpleEventBus;

import javax.annotation.Nullable;

import ru.weldalix.core.client.content.AbstractContext;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ErrorAndAttentionMessageHandler;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Простейший контекст для запуска активности.
 */
public class DefaultContext extends AbstractContext implements Context
{
    /**
     * Создает дочерний контекст от указанного
     * @param parentContext
     */
    public DefaultContext(Context parentContext, MetaClass mc)
    {
        // Each child gets its own event bus, so its events stay local, but it reuses the parent's
        // message handler.
        super(parentContext, mc, new SimpleEventBus(), parentContext.getErrorAndAttentionMsgHandler());
    }

    /**
     * Создает дочерний контекст от указанного
     * @param parentContext
     */
    public DefaultContext(Context parentContext, MetaClass mc, EventBus eventBus, ErrorAndAttentionMessageHandler errorAndAttentionMsgHandler)
    {
        // Caller supplies the bus and the handler, for example to share the parent's bus.
        super(parentContext, mc, eventBus, errorAndAttentionMsgHandler);
    }

    /**
     * Создает корневой контекст с указанной предметной областью
     * @param mc - предметная область
     */
    public DefaultContext(@Nullable MetaClass mc)
    {
        // A root context has no parent and no message handler; mc may be null.
        super(mc, new SimpleEventBus(), null);
    }

    /**
     * Root context with its own bus and the given error message handler.
     */
    public DefaultContext(MetaClass mc, ErrorAndAttentionMessageHandler errorMessageHandler)
    {
        super(mc, new SimpleEventBus(), errorMessageHandler);
    }
}
