package ru.weldalix.objectlist.client.mode.active.data;

import com.google.gwt.event.shared.EventHandler;

/**
 * Тип обработчика события перезагрузки адвнайс списка
 */
public interface AdvListReloadedEventHandler extends EventHandler
{
    /**
     * Обработчик события перезагрузки адвнайс списка
     * 
     * @param event Событие
     */
    void onAdvListReload(AdvListReloadedEvent event);
}
