package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события выбора всех видимых объектов расширенного списка
 */
public interface AdvListSelectAllEventHandler extends EventHandler
{
    /**
     * event.isSelectAll() tells whether to select or deselect event.getObjects().
     */
    void onSelectAll(AdvListSelectAllEvent event);
}
