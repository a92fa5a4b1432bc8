package ru.weldalix.core.client.widgets.tree;

import com.google.gwt.cell.client.HasCell;
import com.google.gwt.inject.client.GinModules;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.SelectionModel;

import ru.weldalix.core.client.tree.view.ITreeViewModel;
import ru.weldalix.core.client.widgets.tree.dto.DtoValueCellTreeGinjector;
import ru.weldalix.core.shared.Container;

/**
 * Инжектор с дополнительными зависимыми компонентами относящимися к аспекту дерева.
 */
@GinModules(ValueCellTreeGinModule.class)
public interface ValueCellTreeGinjector extends DtoValueCellTreeGinjector
{
    /**
     * Фабрика для создания ValueCellTree
     */
    interface ValueCellTreeFactory<O, T, M extends SelectionModel<O>>
    {
        /**
         * Создаёт новый виджет ValueCellTree
         * 
         * @param module
         *            - модель дерева
         * @param cellTreeResources
         *            - css ресурс для дерева
         * @return новый ValueCellTree
         */
        ValueCellTree<O, T, M> create(ITreeViewModel<O, M> module,
                        CellTreeResources cellTreeResources);
    }
    
    /**
     * Фабрика для создания ячейки-чекбокса дерева
     */
    interface ValueCellTreeCheckBoxHasCellFactory<O, M extends MultiSelectionModel<O>>
    {
        /**
         * The container supplies the multi-selection model the checkbox cell works against.
         */
        HasCell<O, ?> create(Container<M> container);
    }

    /**
     * Фабрика для создания PopupValueCellTree
     */
    interface PopupValueCellTreeFactory<O, T, M extends SelectionModel<O>>
    {
        /**
         * Создаёт новый виджет PopupValueCellTree
         * 
         * @param module
         *            - модель дерева
         * @return новый PopupValueCellTree
         */
        PopupValueCellTree<O, T, M> create(ITreeViewModel<O, M> module);
    }
}
