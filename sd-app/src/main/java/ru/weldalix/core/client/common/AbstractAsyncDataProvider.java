package ru.weldalix.core.client.common;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.SimpleEventBus;
import com.google.gwt.view.client.AsyncDataProvider;
import com.google.gwt.view.client.ProvidesKey;

import ru.weldalix.core.shared.dto.SelectedValueDtObject;

/**
 * Класс, реализующий обобщенный поставщик данных, используемый в виджетах по умолчанию
 *
 * @param <T>
 */
public abstract class AbstractAsyncDataProvider<T> extends AsyncDataProvider<T> implements IDataProvider<T>
{
    /**
     * Each provider has its own bus, so ready events reach only handlers registered on this
     * provider.
     */
    protected EventBus eventBus = new SimpleEventBus();

    /**
     * Конструктор по умолчанию
     */
    protected AbstractAsyncDataProvider()
    {
        // A null key provider makes rows be keyed by the items themselves.
        super(null);
    }

    /**
     * Конструктор
     */
    protected AbstractAsyncDataProvider(ProvidesKey<T> keyProvider)
    {
        super(keyProvider);
    }

    /**
     * Зарегистрировать обработчик события {@link DataSourceReadyEvent}
     */
    @Override
    public HandlerRegistration addReadyHandler(DataSourceReadyEventHandler handler)
    {
        return eventBus.addHandler(DataSourceReadyEvent.getType(), handler);
    }

    /**
     * Возвращает {@link EventBus}, к которому подключаются слушатели {@link DataSourceReadyEvent}
     */
    public EventBus getEventBus()
    {
        return eventBus;
    }

    /**
     * Бросает событие о готовности
     */
    protected void fireReady()
    {
        // The default event reports no script filtering and an empty selected-value object.
        fireReady(false, new SelectedValueDtObject());
    }

    /**
     * Бросает событие о готовности
     * 
     * @param isFilteredByScript
     *            была выполнена фильтрация по скрипту
     * 
     * @param selectedValues
     *            значения которые мы получили из {@link AdditionalData}
     */
    protected void fireReady(boolean isFilteredByScript, SelectedValueDtObject selectedValues)
    {
        // A fresh event is fired each time; handlers get the flags set just before firing.
        DataSourceReadyEvent event = new DataSourceReadyEvent();
        event.setFilteredByScript(isFilteredByScript);
        event.setSelectedValues(selectedValues);
        eventBus.fireEvent(event);
    }
}
