package ru.weldalix.core.client.content.sccase.agrserv.property.tree;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.content.sccase.agrserv.context.AgreementServiceContext;
import ru.weldalix.core.client.content.sccase.agrserv.item.FolderItem;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.tree.IsFolderPredicate;
import ru.weldalix.core.client.tree.TreeFactoryGinModule;
import ru.weldalix.core.client.tree.TreeValueGinModule;
import ru.weldalix.core.client.tree.adapter.TreeValueAdapterGinModule;
import ru.weldalix.core.client.tree.cell.ContentFilteredWithFoldersTreeCell;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.view.TreeViewModelContext;
import ru.weldalix.core.client.widgets.tree.PopupSingleValueCellTree;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeSingleGinModule;
import ru.weldalix.core.client.widgets.tree.cell.WidgetTreeCellGinModule;
import ru.weldalix.core.client.widgets.tree.formatters.TreeSingleValueFormatter;

/**
 * Gin-модуль для отображения дерева с услугами и договорами
 */
public class AgreementServiceTreeGinModule extends AbstractGinModule
{

    /**
     * Supplies the root node as a FolderItem so that the tree treats it as a folder that has
     * children.
     */
    static class AgreementServiceRootProvider implements Provider<IAgreementService>
    {
        /**
         * {@inheritDoc}
         */
        @Override
        public IAgreementService get()
        {
            return new FolderItem("root", "root");
        }
    }
    public interface AgreementServiceTree extends DtoTreeGinModule.TreeType {}

    /**
     * {@inheritDoc}
     */
    @Override
    protected void configure()
    {
        // Single-value popup tree bound to the agreement/service selection model, using a cell
        // that shows folders and filters content, and leaving removed objects out.
        install(ValueCellTreeSingleGinModule
            .create(IAgreementService.class, new TypeLiteral<IAgreementService>()
                    {},

                    new TypeLiteral<AgreementServiceSingleSelectionModel>()
                    {},

                    DtoTreeGinModule.WithFolders.class,

                    WidgetTreeCellGinModule.WithoutRemoved.class)
            .setPopupValueCellTree(
                new TypeLiteral<PopupSingleValueCellTree<IAgreementService, AgreementServiceSingleSelectionModel>>()
                {})
            .setValueCell(
                new TypeLiteral<ContentFilteredWithFoldersTreeCell<IAgreementService, AgreementServiceSingleSelectionModel>>()
                {}));

        // Links the tree type marker, view model, factories and the paging data source for this
        // tree into a single configuration.
        install(TreeFactoryGinModule
            .create(AgreementServiceTree.class, IAgreementService.class,
                new TypeLiteral<AgreementServiceSingleSelectionModel>()
                {},

                new TypeLiteral<TreeViewModelContext<IAgreementService, AgreementServiceSingleSelectionModel>>()
                {},

                new TypeLiteral<AgreementServiceTreeViewModel>()
                {},

                AgreementServiceContext.class)

            .setTreeFactory(new TypeLiteral<AgreementServiceTreeFactory>()
            {})

            .setTreeViewModelFactory(new TypeLiteral<AgreementServiceTreeViewModelFactory>()
            {})

            .setDataSource(new TypeLiteral<AgreementServiceTreeDataSource>()
            {}));
        
        // Adapts the single selection model to the tree value of the widget.
        install(TreeValueAdapterGinModule
                .single(new TypeLiteral<AgreementServiceSingleSelectionModel>()
        {}, IAgreementService.class));
        
        // The root provider registered here supplies the folder root defined above.
        install(TreeValueGinModule
            .create(IAgreementService.class)
            .setTreeSingleValueFormatter(new TypeLiteral<TreeSingleValueFormatter<IAgreementService>>()
            {})
            .setRootNodeProvider(AgreementServiceRootProvider.class));
        
        // A single predicate instance is shared by the selection model and every other consumer of
        // IsFolderPredicate for this type.
        install(Gin.bindSingleton(new TypeLiteral<IsFolderPredicate<IAgreementService>>(){}, new TypeLiteral<AgreementServiceFolderPredicate>(){}));
    }

}
