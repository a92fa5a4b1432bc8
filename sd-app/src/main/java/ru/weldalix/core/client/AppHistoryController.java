package ru.weldalix.core.client;

import com.google.gwt.event.logical.shared.HasValueChangeHandlers;

import java.util.List;

import ru.weldalix.core.client.events.HistoryChangeEventHandler;

/**
 * Контроллер истории посещений.
 * <p>
 * Следит за историей перехода и переданными в URL параметрами мест, а так же может генерировать события с информацией об
 * истории посещения для компоненты, вроде <code>HistoryComponent</code>
 */
public interface AppHistoryController extends HistoryChangeEventHandler, HasValueChangeHandlers<List<AppHistoryItem>>
{
    /**
     * @return История посещений, начиная с последнего посещенного места.
     */
    List<AppHistoryItem> getHistoryItems();
}
