/*
 * Toolbar action handler whose execution fires an event from the injected provider on the event
 * bus of the tool's parent context. It is always enabled.
 */
package ru.weldalix.core.client.content.toolbar.actions;

import com.google.gwt.event.shared.GwtEvent;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;

/**
 * Обработчик действия, который посылает событие в шину родительского контекста
 *
 * @param <E> тип события
 */
public class EventActionHandler<E extends GwtEvent<?>> implements ActionHandler
{
    protected final ActionToolContext context;
    private final Provider<E> eventProvider;

    @Inject
    public EventActionHandler(Provider<E> eventProvider, @Assisted ActionToolContext context)
    {
        this.eventProvider = eventProvider;
        this.context = context;
    }

    @Override
    public void execute()
    {
        // The provider is called on each execution, and the event goes to the parent context's bus
        // rather than to a bus of the tool itself.
        context.<Context> getParentContext().getEventBus().fireEvent(eventProvider.get());
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }
}
