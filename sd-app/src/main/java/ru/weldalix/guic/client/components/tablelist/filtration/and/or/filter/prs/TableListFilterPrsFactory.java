package ru.weldalix.guic.client.components.tablelist.filtration.and.or.filter.prs;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Фабрика для создания представлений элементов фильтра
 */
public interface TableListFilterPrsFactory
{
    /**
     * Создать представление
     *
     * @param context контекст
     * @param callback колбэк для получения представления
     */
    void createWidget(TableListFilterPrsContext context, AsyncCallback<HasValueOrThrow<Object>> callback);
}
