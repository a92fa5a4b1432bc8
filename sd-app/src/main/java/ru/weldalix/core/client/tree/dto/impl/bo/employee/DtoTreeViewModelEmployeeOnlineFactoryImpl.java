/*
 * Supplies single-selection reference trees whose node cells come from the injected cell factory.
 * Only cell creation differs from the inherited filtered-tree factory.
 */
package ru.weldalix.core.client.tree.dto.impl.bo.employee;

import com.google.gwt.cell.client.Cell;

import javax.inject.Inject;

import ru.weldalix.core.client.tree.cell.EmployeeContentWithStatusTextTreeCellFactory;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.core.client.tree.dto.view.DtoTreeFilteredViewModelFactoryImpl;
import ru.weldalix.core.client.tree.selection.FilteredSingleSelectionModel;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Фабрика для создания тайпсейвного дерева ссылок на сотрудников, в контенте выводится статус его присутствия в системе
 * 
 */
public class DtoTreeViewModelEmployeeOnlineFactoryImpl
        extends DtoTreeFilteredViewModelFactoryImpl<DtoTreeGinModule.Additional, DtoTreeGinModule.WithoutFolders,
                FilteredSingleSelectionModel<DtObject>, DtoTreeFactoryContext>
{
    /** Фабрика ячеек дерева */
    @Inject
    private EmployeeContentWithStatusTextTreeCellFactory cellFactory;

    /**
     * Ignores the context. The cell depends only on the selection model passed in.
     */
    @Override
    protected Cell<DtObject> createCell(DtoTreeFactoryContext context,
            FilteredSingleSelectionModel<DtObject> selectionModel)
    {
        // The selection model is wrapped in a Container because that is the form the cell
        // factory's create method accepts.
        return cellFactory.create(Container.<FilteredSingleSelectionModel<DtObject>> create(
                selectionModel));
    }
}
