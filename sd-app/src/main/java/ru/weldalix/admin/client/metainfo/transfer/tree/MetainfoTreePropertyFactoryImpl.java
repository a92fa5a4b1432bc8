/*
 * Builds the popup tree property for a server response by wiring a data source, a selection model,
 * a cell and a view model together. The data source and the selection model refer to each other,
 * so each gets the other through a setter, and only then does the model ask the server for its
 * first selection. The formatter shares that model, and the popup tree is wrapped in a property
 * with an empty caption.
 */
package ru.weldalix.admin.client.metainfo.transfer.tree;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.DefaultSelectionEventManager;
import com.google.inject.Provider;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.view.TreeViewModelContext;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeGinjector;
import ru.weldalix.core.client.widgets.tree.cell.ValueTreeDefaultCellFactory;
import ru.weldalix.core.client.widgets.tree.cell.WidgetTreeCellGinModule;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoChildsResponse;

public class MetainfoTreePropertyFactoryImpl<M extends MetainfoTreeMultiSelectionModelAsync> implements MetainfoTreePropertyFactory<M>
{
    @Inject
    private MetainfoTreeGinModule.MetainfoTreeDataSourceFactory<DtObject> dataSourceFactory;

    @Inject
    private ValueCellTreeGinjector.PopupValueCellTreeFactory<DtObject, Collection<DtObject>, MetainfoTreeMultiSelectionModelAsync> pvctFactory;

    @Inject
    private Provider<MetainfoTreeMultiSelectionModelAsync> selectionModelProvider;

    @Inject
    private ValueTreeDefaultCellFactory<DtObject, MetainfoTreeMultiSelectionModelAsync, DtoTreeGinModule.WithFolders, WidgetTreeCellGinModule.WithoutRemoved> cellFactory;

    @Inject
    private MetainfoTreeGinModule.MetainfoTreeViewModelGinFactory<DtObject, MetainfoTreeMultiSelectionModelAsync, TreeViewModelContext<DtObject, MetainfoTreeMultiSelectionModelAsync>> ASVMFactory;

    @Inject
    private MetainfoTreeMultiFormatter<DtObject> formatter;


    /**
     * @see ru.weldalix.admin.client.metainfo.transfer.tree.MetainfoTreePropertyFactory#create(GetMetainfoChildsResponse)
     */
    @Override
    public PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, MetainfoTreeMultiSelectionModelAsync>> create(GetMetainfoChildsResponse response)
    {
        MetainfoTreeDataSource dataSource = dataSourceFactory.create(response);
        // Fetched from the provider on each call rather than injected once into a field.
        MetainfoTreeMultiSelectionModelAsync selectionModel = selectionModelProvider.get();

        //satisfy circular dependency
        dataSource.setSelectionModel(selectionModel);

        // init the data source
        dataSource.initTree();

        //satisfy circular dependency
        selectionModel.setDataSource(dataSource);
        // Must follow setDataSource, because processSelectionNew reads the data source; the null
        // node sends a request with no clicked node and adds nothing to the click history.
        selectionModel.processSelectionNew(null);

        Cell<DtObject> cell = cellFactory.create(selectionModel);
        // The default selection event manager turns clicks into setSelected calls on the model,
        // and in this model each such call starts a server request.
        MetainfoTreeViewModel<DtObject, MetainfoTreeMultiSelectionModelAsync, TreeViewModelContext<DtObject, MetainfoTreeMultiSelectionModelAsync>> treeViewModel = ASVMFactory.create(new TreeViewModelContext<DtObject, MetainfoTreeMultiSelectionModelAsync>(dataSource, selectionModel, cell,
                (CellPreviewEvent.Handler)DefaultSelectionEventManager.createDefaultManager()));

        // The formatter is given the same model instance the tree uses.
        formatter.setSelectionModel(selectionModel);
        PopupValueCellTree<DtObject, Collection<DtObject>, MetainfoTreeMultiSelectionModelAsync> popupTree = pvctFactory.create(treeViewModel).setFormatter(formatter);
        return new PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, MetainfoTreeMultiSelectionModelAsync>>("", popupTree);
    }
}
