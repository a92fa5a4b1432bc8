package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.sort;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события изменения видимости(скрытие/показ) блока сортировок.
 */
public interface SwitchVisibleListSortEventHandler extends EventHandler
{
    /**
     *   Обработчик события {@link ru.weldalix.objectlist.client.mode.active.extended.advlist.features.sort
     *   .SwitchVisibleListSortEvent}
     */
    void onSwitchListSortVisible();
}
