package ru.weldalix.core.client.widgets.grouplist;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.core.client.widgets.WidgetContext;

/**
 * Интерфейс для создания виджета для заданного объекта
 * 
 * @param <T>
 *            тип создающихся объектов
 */
public interface WidgetCreator<T>
{
    /**
     * Создает виджет заданного типа
     * 
     * @param object
     *            - объект
     * @param callback
     *            - колбэк
     */
    void createWidget(T object, AsyncCallback<IsWidget> callback);

    /**
     * Создает виджет дланного контекста
     * @param context заданный контекст
     * @return IsWidget
     */
    IsWidget createWidget(WidgetContext<T> context);
}
