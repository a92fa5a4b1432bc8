package ru.weldalix.core.client.widgets.select;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * Источник данных списка с возможностью фильтрации.
 */
public interface ListsDataProviderWithFilter<C>
{
    /**
     * Производит фильтровку содержащихся в списке данных по строке поиска.
     *
     * @param searchString
     *            строка поиска
     * @param callback
     *            колл-бэк, вызываемый по завершении фильтрации
     */
    void filter(String searchString, AsyncCallback<Integer> callback);

    /**
     * Промывает подчиненные источнику данных объекты
     */
    void flush();

    /**
     * Возвращает список данных {@link ListsDataProviderWithFilter}
     *
     * @return список данных
     */
    List<C> getList();

    /**
     * Задает список внешнему {@link ListsDataProviderWithFilter}
     *
     * @param list
     *            список данных
     */
    void setList(List<C> list);
}
