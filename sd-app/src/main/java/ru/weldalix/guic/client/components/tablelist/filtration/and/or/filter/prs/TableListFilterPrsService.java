package ru.weldalix.guic.client.components.tablelist.filtration.and.or.filter.prs;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Сервис для создания дефолтных представлений для условий элемента фильтра списка
 */
@ImplementedBy(TableListFilterPrsServiceImpl.class)
public interface TableListFilterPrsService
{
    /**
     * Создать представление
     * 
     * @param context контекст
     * @param callback колбэк для получения представления
     */
    void createWidget(TableListFilterPrsContext context, AsyncCallback<HasValueOrThrow<Object>> callback);
}
