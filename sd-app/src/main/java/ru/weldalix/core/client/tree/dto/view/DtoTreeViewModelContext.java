/*
 * Fixes the generic tree view model context to DtObject values. It bundles the data source,
 * selection model, cell and selection event handler that a DTO tree view model receives through
 * its synchronous init.
 */
package ru.weldalix.core.client.tree.dto.view;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.SelectionModel;

import ru.weldalix.core.client.tree.datasource.ITreeDataSource;
import ru.weldalix.core.client.tree.view.TreeViewModelContext;
import ru.weldalix.core.shared.dto.DtObject;

public class DtoTreeViewModelContext<M extends SelectionModel<DtObject>> extends TreeViewModelContext<DtObject, M>
{

    public DtoTreeViewModelContext(ITreeDataSource<DtObject> dataSource, M selectionModel, Cell<DtObject> cell,
            CellPreviewEvent.Handler<DtObject> selectionEventManager)
    {
        super(dataSource, selectionModel, cell, selectionEventManager);
    }
}
