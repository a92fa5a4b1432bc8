package ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.tree.filtered;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.AggregateSelectWidgetContext;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Объявление методов для построения фильтрованного дерева при выборе значения для аггрегирующего атрибута
 *
 */
public interface AggregateTreeFilteredFactory<T, F extends DtoTreeGinModule.Folders>
{
    /**
     * Строит дерево
     * @param context     контекст построчной инициализации
     * @param sWContext   доп. контекст для виджета выбора
     * @param callback    колбек
     */
    void buildTree(PresentationContext context, AggregateSelectWidgetContext sWContext,
            AsyncCallback<HasValueOrThrow<T>> callback);
}
