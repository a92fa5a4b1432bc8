package ru.weldalix.fts.client;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.widgets.buttons.Button;
import ru.weldalix.fts.shared.Filters;
import ru.weldalix.fts.shared.SearchResult;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Сервис для запуска и выполнения поиска на сервере.
 *
 */
@ImplementedBy(SearchServiceAsyncImpl.class)
public interface SearchServiceAsync
{
    /**
     * Переиндексировать все объекты класса по fqn.
     * 
     * @param fqn
     * fqn класса
     */
    public void reindex(ClassFqn fqn);

    /**
     * Переиндексировать все объекты класса по fqn (отключение кнопки переиндексации).
     * 
     * @param fqn
     * fqn класса
     * @param button
     * toggle кнопка «переиндексации»
     */
    public void reindex(ClassFqn fqn, Button button);

    /**
     * Запросить статус переиндексации класса по fqn (переключение кнопки переиндексации).
     * 
     * @param fqn
     * fqn класса
     * @param button
     * toggle кнопка «переиндексации»
     */
    public void reindexStatus(ClassFqn fqn, Button button);

    /**
     * Искать данные по заданному фильтру.
     *
     * @param filter
     * фильтр для поиска
     * @param callback
     * callback, который необходимо выполнить при получении результатов
     */
    public void search(Filters.Filter filter, AsyncCallback<SearchResult> callback);

    /**
     * Искать данные по заданной строке поиска.
     *
     * @param search
     * строка поиска
     * @param callback
     * callback, который необходимо выполнить при получении результатов
     */
    public void search(String search, AsyncCallback<SearchResult> callback);
}
