package ru.weldalix.core.client.tree.view;

import com.google.gwt.view.client.SelectionModel;
import com.google.gwt.view.client.TreeViewModel;

import ru.weldalix.core.client.tree.converter.TreeValueConverter;
import ru.weldalix.core.client.tree.datasource.ITreeDataSource;

/**
 * Модель отображения дерева
 *
 * @param <T> тип узла дерева
 * @param <M> модель выбора
 */
public interface ITreeViewModel<T, M extends SelectionModel<T>> extends TreeViewModel
{
    /**
     * TreeViewModelImpl requests each node's children from this source, for that node's visible
     * range.
     */
    ITreeDataSource<T> getDataSource();

    /**
     * @return скрытый корень дерева
     */
    T getHiddenRoot();

    /**
     * @return размер страницы узла; значение меньше 1 - размер по умолчанию
     */
    int getPageSize();

    /**
     * The same selection model is shared by every node of the tree.
     */
    M getSelectionModel();

    /**
     * @return конвертер значений модели выбора
     */
    TreeValueConverter<T> getValueConverter();
}
