package ru.weldalix.advimport.client.admin;

import com.google.gwt.view.client.AsyncDataProvider;

/**
 * Фабрика дисплеев таблиц расширенного импорта
 *
 * @param <T> тип объектов таблицы
 */
public interface AdvImportTableDisplayFactory<T>
{
    /**
     * @param dataProvider провайдер данных таблицы
     * @return дисплей таблицы, загружающий данные из провайдера
     */
    AdvImportTableDisplay<T> create(AsyncDataProvider<T> dataProvider);
}
