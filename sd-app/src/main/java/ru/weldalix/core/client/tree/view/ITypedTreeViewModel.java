package ru.weldalix.core.client.tree.view;

import com.google.gwt.view.client.SelectionModel;

/**
 * Модель отображения дерева, узлы которого имеют тип
 *
 * @param <T> тип узла дерева
 * @param <Type> тип типа узла
 * @param <M> модель выбора
 */
public interface ITypedTreeViewModel<T, Type, M extends SelectionModel<T>> extends ITreeViewModel<T, M>
{
}
