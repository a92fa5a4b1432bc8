package ru.weldalix.core.client.common;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.ProvidesKey;
import com.google.gwt.view.client.Range;

import java.util.Set;

/**
 * Интерфейс для предоставления данных по запросу.
 *
 * @param <T> тип данных
 *
 */
public interface IDataProvider<T> extends ProvidesKey<T>
{

    /**
     * Добавляет элемент отображения данных.
     *
     * @param display элемент отображения
     */
    void addDataDisplay(HasData<T> display);

    /**
     * Добавляет на провайдер обработчик события готовности данных
     *
     * @param handler обработчик для добавления
     */
    HandlerRegistration addReadyHandler(DataSourceReadyEventHandler handler);

    /**
     * Возвращает набор зарегистрированных элементов отображения контента.
     *
     * @return набор элементов показа данных
     */
    Set<HasData<T>> getDataDisplays();

    /**
     * Возвращает назначенный провайдер ключей для элементов данных.
     *
     * @return назначенный провайдер ключей для элементов данных
     */
    ProvidesKey<T> getKeyProvider();

    /**
     * Получает диапазоны, по которым нужно получить данные.
     *
     * Используйте, если последовательно получаете частями
     *
     * @return диапазоны, по которым нужно получить данные
     */
    Range[] getRanges();

    /**
     * Удаляет элемент отображения данных.
     *
     * @param display элемент отображения данных
     */
    void removeDataDisplay(HasData<T> display);

}
