package ru.weldalix.core.client.tree.selector;

import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.SelectionModel;

/**
 * Выбирает менеджер событий выбора дерева по модели выбора
 *
 * @param <T> тип узла дерева
 * @param <M> модель выбора
 */
public interface SelectionEventManagerSelector<T, M extends SelectionModel<T>>
{
    /**
     * M serves only as a binding key, choosing a manager per selection model.
     */
    CellPreviewEvent.Handler<T> get();
}
