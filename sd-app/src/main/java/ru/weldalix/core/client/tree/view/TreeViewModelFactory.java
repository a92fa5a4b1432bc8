package ru.weldalix.core.client.tree.view;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.SelectionModel;

/**
 * Фабрика моделей отображения дерева
 *
 * @param <T> тип узла дерева
 * @param <M> модель выбора
 * @param <C> контекст фабрики
 * @param <R> модель отображения
 */
public interface TreeViewModelFactory<T, M extends SelectionModel<T>, C extends TreeFactoryContext, R extends ITreeViewModel<T, M>>
{
    R createTreeViewModel(C context);

    /**
     * In this callback form the model is delivered through the callback rather than returned.
     */
    void createTreeViewModel(C context, AsyncCallback<R> callback);
}
