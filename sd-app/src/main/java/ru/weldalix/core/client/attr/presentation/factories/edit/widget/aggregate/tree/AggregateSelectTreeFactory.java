package ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.tree;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.AggregateSelectWidgetContext;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Объявление методов для построения дерева при выборе значения для аггрегирующих атрибутов
 */
public interface AggregateSelectTreeFactory<T, F extends DtoTreeGinModule.Folders, A extends DtoTreeGinModule.Aggregate>
{
    /**
     * Строит дерево
     * @param context     контекст построчной инициализации
     * @param sWContext   дополнительный контекст построчной инициализации для aggregate select widget
     * @param callback    колбек
     */
    void buildTree(PresentationContext context, AggregateSelectWidgetContext sWContext,
            AsyncCallback<HasValueOrThrow<T>> callback);
}
