/*
 * Wires the injection graph for the metainfo transfer tree: the data source, the view model, the
 * row cell factories (a three-state checkbox cell plus a content cell), the multi-selection model,
 * the property factory, the popup and inline tree widgets, and the adapter for a
 * Collection<DtObject> value. Most bindings fix the element type to DtObject and the selection
 * model to MetainfoTreeMultiSelectionModelAsync, so the generated cells, widgets and adapter agree
 * on one selection model type. Each generic type is named through an anonymous TypeLiteral
 * subclass, which keeps its type arguments at runtime.
 */
package ru.weldalix.admin.client.metainfo.transfer.tree;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.HasCell;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.view.client.SelectionModel;
import com.google.inject.TypeLiteral;

import java.util.Collection;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.tree.adapter.HasValueAdapter;
import ru.weldalix.core.client.tree.adapter.MultiAdapter;
import ru.weldalix.core.client.tree.cell.ContentTreeCell;
import ru.weldalix.core.client.tree.cell.ContentTreeCellFactory;
import ru.weldalix.core.client.tree.datasource.AbstractTreeDataSource;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.view.TreeViewModelContext;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.client.widgets.tree.ValueCellTree;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeGinjector;
import ru.weldalix.core.client.widgets.tree.cell.ValueTreeDefaultCellFactory;
import ru.weldalix.core.client.widgets.tree.cell.ValueTreeDefaultCellFactoryMultiImpl;
import ru.weldalix.core.client.widgets.tree.cell.WidgetTreeCellGinModule;
import ru.weldalix.core.client.widgets.tree.hascell.ValueCellTree3StateCheckBoxHasCell;
import ru.weldalix.core.client.widgets.tree.hascell.content.DtoValueCellTreeContentHasCell;
import ru.weldalix.core.client.widgets.tree.hascell.content.ValueCellTreeContentHasCell;
import ru.weldalix.core.client.widgets.tree.hascell.content.ValueCellTreeContentHasCellFactory;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoChildsResponse;

public class MetainfoTreeGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Passes the factory type, AbstractTreeDataSource and MetainfoTreeDataSource to
        // Gin.install in that order, the same order used for the view model, content cell and tree
        // widgets below.
        install(Gin.install(new TypeLiteral<MetainfoTreeDataSourceFactory<DtObject>>()
                {}, new TypeLiteral<AbstractTreeDataSource<DtObject>>()
                {}, new TypeLiteral<MetainfoTreeDataSource>()
                {}));
        // View model factory; the third argument is null here, unlike the data-source entry above.
        install(Gin.install(new TypeLiteral<MetainfoTreeViewModelGinFactory<DtObject, MetainfoTreeMultiSelectionModelAsync, TreeViewModelContext<DtObject, MetainfoTreeMultiSelectionModelAsync>>>()
                {}, new TypeLiteral<MetainfoTreeViewModel<DtObject, MetainfoTreeMultiSelectionModelAsync, TreeViewModelContext<DtObject, MetainfoTreeMultiSelectionModelAsync>>>()
                {}, null));
        
        // Binds the default cell factory to its multi-selection implementation; the WithFolders
        // and WithoutRemoved markers must match the content-cell bindings below, or the keys
        // differ and nothing is found.
        install(Gin.bind(
        new TypeLiteral<ValueTreeDefaultCellFactory<DtObject, MetainfoTreeMultiSelectionModelAsync, DtoTreeGinModule.WithFolders, WidgetTreeCellGinModule.WithoutRemoved>>()
                {},
                new TypeLiteral<ValueTreeDefaultCellFactoryMultiImpl<DtObject, MetainfoTreeMultiSelectionModelAsync, DtoTreeGinModule.WithFolders, WidgetTreeCellGinModule.WithoutRemoved>>()
                {}));
        // Assisted-inject factory: ValueCellTreeCheckBoxHasCellFactory produces HasCell<DtObject,
        // ?> instances built as ValueCellTree3StateCheckBoxHasCell.
        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<HasCell<DtObject, ?>>()
                {}, new TypeLiteral<ValueCellTree3StateCheckBoxHasCell<DtObject, MetainfoTreeMultiSelectionModelAsync>>()
                {}).build(new TypeLiteral<ValueCellTreeGinjector.ValueCellTreeCheckBoxHasCellFactory<DtObject, MetainfoTreeMultiSelectionModelAsync>>()
                {}));
        // Same pattern for the content part of a row: the factory returns
        // ValueCellTreeContentHasCell implemented by DtoValueCellTreeContentHasCell.
        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<ValueCellTreeContentHasCell<DtObject, MetainfoTreeMultiSelectionModelAsync>>()
                {},
                new TypeLiteral<DtoValueCellTreeContentHasCell<MetainfoTreeMultiSelectionModelAsync, DtoTreeGinModule.WithFolders, WidgetTreeCellGinModule.WithoutRemoved>>()
                {}).build(new TypeLiteral<ValueCellTreeContentHasCellFactory<DtObject, MetainfoTreeMultiSelectionModelAsync, DtoTreeGinModule.WithFolders, WidgetTreeCellGinModule.WithoutRemoved>>()
                {}));

        // ContentTreeCell is the Cell<DtObject> produced by ContentTreeCellFactory, keyed by the
        // same marker types.
        install(Gin.install(new TypeLiteral<ContentTreeCellFactory<DtObject, MetainfoTreeMultiSelectionModelAsync, DtoTreeGinModule.WithFolders, WidgetTreeCellGinModule.WithoutRemoved>>()
                {}, new TypeLiteral<Cell<DtObject>>()
                {}, new TypeLiteral<ContentTreeCell<DtObject, MetainfoTreeMultiSelectionModelAsync>>()
                {}));

        install(Gin.bind(new TypeLiteral<MetainfoTreeMultiSelectionModelAsync>()
        {}, null));
        install(Gin.bindSingleton(
                new TypeLiteral<MetainfoTreePropertyFactory<MetainfoTreeMultiSelectionModelAsync>>()
                {},
                new TypeLiteral<MetainfoTreePropertyFactoryImpl<MetainfoTreeMultiSelectionModelAsync>>()
                {}));
        
        // Where PopupValueCellTree is requested, the factory builds PopupMetainfoValueCellTree.
        install(Gin.install(new TypeLiteral<ValueCellTreeGinjector.PopupValueCellTreeFactory<DtObject, Collection<DtObject>, MetainfoTreeMultiSelectionModelAsync>>()
                {},
                new TypeLiteral<PopupValueCellTree<DtObject, Collection<DtObject>, MetainfoTreeMultiSelectionModelAsync>>()
                {},
                new TypeLiteral<PopupMetainfoValueCellTree<DtObject, MetainfoTreeMultiSelectionModelAsync>>()
                {}));

        // The abstract and concrete types are both ValueCellTree, so no subclass is substituted
        // for the inline tree.
        install(Gin.install(new TypeLiteral<ValueCellTreeGinjector.ValueCellTreeFactory<DtObject, Collection<DtObject>, MetainfoTreeMultiSelectionModelAsync>>()
                {},
                new TypeLiteral<ValueCellTree<DtObject, Collection<DtObject>, MetainfoTreeMultiSelectionModelAsync>>()
                {},
                new TypeLiteral<ValueCellTree<DtObject, Collection<DtObject>, MetainfoTreeMultiSelectionModelAsync>>()
                {}));

        // The value adapter for a Collection<DtObject> value is MultiAdapter, registered via
        // bindSingleton.
        install(Gin.bindSingleton(new TypeLiteral<HasValueAdapter<DtObject, Collection<DtObject>, MetainfoTreeMultiSelectionModelAsync>>(){}, new TypeLiteral<MultiAdapter<DtObject, MetainfoTreeMultiSelectionModelAsync>>(){}));
    }

    /**
     * create takes only the context; M and C must match the selection model and context types used
     * in the view-model entry in configure.
     */
    public interface MetainfoTreeViewModelGinFactory<T extends DtObject, M extends SelectionModel<T>, C extends TreeViewModelContext<T, M>>
    {
        MetainfoTreeViewModel<T, M, C> create(TreeViewModelContext<T, M> viewModelContext);
    }       
    
    /**
     * Takes a GetMetainfoChildsResponse and returns the concrete MetainfoTreeDataSource rather
     * than the abstract type.
     */
    public interface MetainfoTreeDataSourceFactory<T extends DtObject>
    {
        MetainfoTreeDataSource create(GetMetainfoChildsResponse response);
    }
}
