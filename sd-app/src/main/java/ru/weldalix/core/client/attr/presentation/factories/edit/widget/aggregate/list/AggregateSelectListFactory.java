package ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.list;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.AggregateSelectWidgetContext;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Фабрика списков для агрегированного атрибута
 *
 * @param <T> тип значения списка - одиночный или множественный
 * 
 */
public interface AggregateSelectListFactory<T>
{
    /**
     * Создание списка для атрибута в контексте
     * 
     * @param ctx контекст
     * @param widgetCtx контекст WidgetContext
     * @param callback результат
     */
    void buildList(PresentationContext ctx, AggregateSelectWidgetContext widgetCtx, AsyncCallback<HasValueOrThrow<T>> callback);
    
}
