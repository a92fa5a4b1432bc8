package ru.weldalix.core.client.common;

import com.google.gwt.event.shared.EventHandler;

/**
 * Хендлер событий о том, что компоненты, формирующие дерево данных, загрузили данные в датасорс.
 */
public interface DataSourceReadyEventHandler extends EventHandler
{
    /**
     * Событие об окончании инициализации или обновлении.
     * @param event - событие
     */
    void onDataSourceReady(DataSourceReadyEvent event);
}
