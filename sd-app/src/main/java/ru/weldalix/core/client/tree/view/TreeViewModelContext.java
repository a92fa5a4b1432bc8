/*
 * Immutable holder for the four collaborators a tree view model needs: the data source, the
 * selection model, the cell that renders nodes, and the selection event handler.
 * TreeViewModelImpl.init stores the context and then reads these getters each time a node is
 * opened.
 */
package ru.weldalix.core.client.tree.view;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.SelectionModel;

import ru.weldalix.core.client.tree.datasource.ITreeDataSource;

/**
 * Контекст модели отображения дерева: источник данных, модель выбора, ячейка и обработчик
 * событий выбора
 *
 * @param <T> тип узла дерева
 * @param <M> модель выбора
 */
public class TreeViewModelContext<T, M extends SelectionModel<T>>
{
    private final ITreeDataSource<T> dataSource;
    private final M selectionModel;
    private final Cell<T> cell;
    private final CellPreviewEvent.Handler<T> selectionEventManager;

    /**
     * Arguments are stored as given, without null checks. TreeViewModelImpl.init calls
     * getDataSource().setTreeViewModel, so the data source must be non-null on that path.
     */
    public TreeViewModelContext(ITreeDataSource<T> dataSource, M selectionModel, Cell<T> cell,
            CellPreviewEvent.Handler<T> selectionEventManager)
    {
        this.dataSource = dataSource;
        this.selectionModel = selectionModel;
        this.cell = cell;
        this.selectionEventManager = selectionEventManager;
    }

    public Cell<T> getCell()
    {
        return cell;
    }

    public ITreeDataSource<T> getDataSource()
    {
        return dataSource;
    }

    /**
     * Passed as the selection event manager of each node's DefaultNodeInfo, where it decides how
     * cell preview events such as clicks and keys change the selection model.
     */
    public CellPreviewEvent.Handler<T> getSelectionEventManager()
    {
        return selectionEventManager;
    }

    public M getSelectionModel()
    {
        return selectionModel;
    }
}
