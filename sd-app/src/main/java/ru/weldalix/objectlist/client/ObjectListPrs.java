package ru.weldalix.objectlist.client;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import javax.inject.Named;

/**
 * Компоненты списка для конкретного вида представления.
 */
public class ObjectListPrs
{
    @Inject
    private ListGlobalContext listContext;
    /**
     * The named binding selects which EventBus is injected. Both fields stay null until injection
     * runs.
     */
    @Inject
    @Named("listLocalEventBus")
    private EventBus localEventBus;

    /**
     * Глобальный контекст списка
     */
    public ListGlobalContext getListContext()
    {
        return listContext;
    }

    /**
     * Локальная шина событий списка
     */
    public EventBus getLocalEventBus()
    {
        return localEventBus;
    }
}
