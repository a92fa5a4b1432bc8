package ru.weldalix.core.client.tree.view;

import com.google.gwt.view.client.SelectionModel;

/**
 * Модель отображения дерева, узлы которого имеют тип
 *
 * @param <T> тип узла дерева
 * @param <Type> тип типа узла
 * @param <M> модель выбора
 * @param <C> контекст модели
 */
public abstract class TypedTreeViewModelImpl<T, Type, M extends SelectionModel<T>, C extends TreeViewModelContext<T, M>>
        extends TreeViewModelImpl<T, M, C>
        implements ITypedTreeViewModel<T, Type, M>
{
    /**
     * @return типы узла
     */
    protected abstract Iterable<Type> getType(T value);
}
