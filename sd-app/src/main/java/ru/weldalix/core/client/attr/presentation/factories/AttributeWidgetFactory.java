package ru.weldalix.core.client.attr.presentation.factories;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;

/**
 * Интерфейс фабрики виджета, связанного с представлением заданного атрибута
 * 
 * @param <T> тип значения атрибута
 * @param <W> тип создаваемого виджета
 * @param <P> перечисление представлений
 */
public interface AttributeWidgetFactory<T, W extends IsWidget, P extends AttributePrsGinModule.Prs>
{
    /**
     * Создание виджета в заданном представлении
     * 
     * @param context контекст, в котором создается представление
     * @return Виджет атрибута
     */
    W create(PresentationContext context);
    
    /**
     * Асинхронное создание виджета в заданном представлении
     * 
     * @param context контекст, в котором создается представление
     * @param callback callback возвращающий созданный виджет или ошибку
     */
    void create(PresentationContext context, AsyncCallback<W> callback);
}
