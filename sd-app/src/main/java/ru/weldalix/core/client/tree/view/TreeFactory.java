package ru.weldalix.core.client.tree.view;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Фабрика виджета дерева
 *
 * @param <V> тип значения дерева
 * @param <T> тип дерева
 * @param <C> контекст фабрики
 */
public interface TreeFactory<V, T extends DtoTreeGinModule.TreeType, C extends TreeFactoryContext>
{
    HasValueOrThrow<V> createTree(C context);

    /**
     * In this callback form the tree is delivered through the callback rather than returned.
     */
    void createTree(C context, AsyncCallback<HasValueOrThrow<V>> callback);
}
