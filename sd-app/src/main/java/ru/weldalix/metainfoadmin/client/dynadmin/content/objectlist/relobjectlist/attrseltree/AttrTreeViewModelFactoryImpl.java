/*
 * Builds a view model for an attribute tree. For each context it creates a data source and a
 * filtered single-selection model, then a cell bound to that selection model. It passes all three,
 * with GWT's default selection event manager, to a view model from the injected provider. The
 * injected factories are fields used by every call, while the objects built from a context are
 * wired together only within that call.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist.attrseltree;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.DefaultSelectionEventManager;
import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.tree.cell.ContentTreeCellFactory;
import ru.weldalix.core.client.tree.datasource.ITreeDataSource;
import ru.weldalix.core.client.tree.datasource.TreeDataSourceFactory;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.selection.FilteredSingleSelectionModel;
import ru.weldalix.core.client.tree.selection.SelectionGinModule;
import ru.weldalix.core.client.tree.view.TreeViewModelContext;
import ru.weldalix.core.client.tree.view.TreeViewModelFactory;
import ru.weldalix.core.client.widgets.tree.cell.WidgetTreeCellGinModule;
import ru.weldalix.core.shared.Container;

/**
 * Реализация фабрики модели дерева АТД.
 */
public class AttrTreeViewModelFactoryImpl
        implements
            TreeViewModelFactory<AttrTreeObject,
                    FilteredSingleSelectionModel<AttrTreeObject>, AttrTreeFactoryContext, AttrTreeViewModelImpl>
{
    /**
     * Фабрика источника данных.
     */
    @Inject
    private TreeDataSourceFactory<AttrTreeObject, AttrTreeFactoryContext> dataSourceFactory;

    /**
     * Фабрика ячеек дерева.
     */
    @Inject
    private ContentTreeCellFactory<AttrTreeObject,
        FilteredSingleSelectionModel<AttrTreeObject>, DtoTreeGinModule.WithoutFolders,
        WidgetTreeCellGinModule.WithoutRemoved> cellFactory;

    /**
     * Провайдер для модели.
     */
    @Inject
    private Provider<AttrTreeViewModelImpl> ATVMFactory;

    /**
     * Фабрика для модели выбора.
     */
    @Inject
    private SelectionGinModule.FilteredSelectionModelFactory<AttrTreeObject,
        FilteredSingleSelectionModel<AttrTreeObject>> selModelFactory;

    /**
     * Synchronous build. The selection model must exist before the cell, because the cell is
     * created from it. All parts must exist before init, because the view model receives them
     * together in one context object.
     */
    @Override
    @SuppressWarnings("unchecked")
    public AttrTreeViewModelImpl createTreeViewModel(AttrTreeFactoryContext context)
    {

        // The data source, selection model and cell are built per context, so each tree has its
        // own state.
        ITreeDataSource<AttrTreeObject> dataSource = this.dataSourceFactory.create(context);

        // The context filter decides which nodes can be selected.
        FilteredSingleSelectionModel<AttrTreeObject> selectionModel = this.selModelFactory.create(context.getFilter());

        // The cell receives the same selection model instance, wrapped in a Container, so the cell
        // and the view model work with one selection state.
        Cell<AttrTreeObject> cell = this.cellFactory.create(Container.create(selectionModel));

        // The provider only supplies the instance. The view model has no data source, selection or
        // cell until init below.
        AttrTreeViewModelImpl result = this.ATVMFactory.get();

        // The raw cast of the default manager to CellPreviewEvent.Handler is what the method's
        // unchecked warning suppression covers. The manager applies GWT's default click and
        // keyboard selection handling to the selection model.
        result.init(new TreeViewModelContext<AttrTreeObject, FilteredSingleSelectionModel<AttrTreeObject>>(dataSource, selectionModel, cell,
                (CellPreviewEvent.Handler)DefaultSelectionEventManager.createDefaultManager()));
        return result;
    }

    /**
     * Does nothing, and the callback is never invoked.
     */
    @Override
    public void createTreeViewModel(
            AttrTreeFactoryContext context, AsyncCallback<AttrTreeViewModelImpl> callback)
    {
        // TODO Заглушка
    }
}
