package ru.weldalix.fts.client.extended.result;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик событий обновления данных по объектам в результатах полнотекстового поиска
 *
 */
public interface RefreshSearchResultsHandler extends EventHandler
{
    /**
     * Вызывает обновление данных по объектам в результатах полнотекстового поиска.
     * 
     * @param event событие
     */
    void onRefresh(RefreshSearchResultsEvent event);
}
