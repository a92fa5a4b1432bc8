/*
 * Keeps the ready-event wiring for tree searchers in one place. Handlers register on, and
 * fireReady fires through, the injected EventBus named "new", so subclasses only call fireReady
 * when their results change.
 */
package ru.weldalix.core.client.tree.dto.searcher;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.HandlerRegistration;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Базовый класс для поисковиков
 * 
 * <p>Инкапсулирует генерацию событий поиска
 */
public abstract class TreeSearcherBase<T> implements TreeSearcher<T>
{
    @Inject
    @Named("new")
    EventBus eventBus;

    @Override
    public HandlerRegistration addReadyHandler(TreeSearcherReadyEventHandler handler)
    {
        return eventBus.addHandler(TreeSearcherReadyEvent.getType(), handler);
    }

    protected void fireReady()
    {
        eventBus.fireEvent(new TreeSearcherReadyEvent());
    }

}
