/*
 * Wires every DTO tree kind into GIN. First it installs view-model bindings per tree-type marker,
 * with custom view models or selection models where needed. Then it installs factory bindings,
 * each combining a tree kind, a folder mode, a context type, single or multi selection, a
 * view-model factory and optionally a data source. Most kinds get matching single and multi
 * variants; Additional is registered as single only and IndeterminatedTree as multi only. Finally
 * it adds the shared DtObject tree extensions (formatters, root provider, node expander), the
 * folder predicate and the responsible-tree module.
 */
package ru.weldalix.core.client.tree.dto.impl;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.tree.IsFolderPredicate;
import ru.weldalix.core.client.tree.TreeValueGinModule;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.Additional;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.Aggregate;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.AggregateFiltered;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.BoTree;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.CatalogItems;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.IndeterminatedTree;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.MetaClass;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.NotificationRecipient;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.ResponsibleTree;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.WithFolders;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule.WithoutFolders;
import ru.weldalix.core.client.tree.dto.datasource.AsyncTreeDtObjectSource;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryGinModule;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeViewModelGinModule;
import ru.weldalix.core.client.tree.dto.impl.aggregate.DtoTreeFactoryAggregateContext;
import ru.weldalix.core.client.tree.dto.impl.aggregate.DtoTreeViewModelAggregateFactoryImpl;
import ru.weldalix.core.client.tree.dto.impl.aggregate.withfolders.DtoTreeViewModelAggregateWithFoldersFactoryImpl;
import ru.weldalix.core.client.tree.dto.impl.bo.DtoTreeViewModelWithoutFoldersFactoryImpl;
import ru.weldalix.core.client.tree.dto.impl.bo.employee.DtoTreeViewModelEmployeeOnlineFactoryImpl;
import ru.weldalix.core.client.tree.dto.impl.bo.withfolders.DtoFolderPredicate;
import ru.weldalix.core.client.tree.dto.impl.bo.withfolders.DtoTreeViewModelWithFoldersFactoryImpl;
import ru.weldalix.core.client.tree.dto.impl.catalogitems.DtoTreeViewModelCatalogItemsFactoryImpl;
import ru.weldalix.core.client.tree.dto.impl.fastselection.FastSelectionDtoTreeFactoryContext;
import ru.weldalix.core.client.tree.dto.impl.fastselection.FastSelectionTreeDataSource;
import ru.weldalix.core.client.tree.dto.impl.fastselection.FastSelectionTreeViewModelFactoryImpl;
import ru.weldalix.core.client.tree.dto.impl.filtered.DtoTreeViewModelAggregateFilteredFactoryImpl;
import ru.weldalix.core.client.tree.dto.impl.metaclass.AsyncTreeMetaClassSource;
import ru.weldalix.core.client.tree.dto.impl.metaclass.MetaClassTreeFactoryContext;
import ru.weldalix.core.client.tree.dto.impl.metaclass.MetaClassTreeViewModelFactoryImpl;
import ru.weldalix.core.client.tree.dto.impl.metaclass.MetaClassTreeViewModelImpl;
import ru.weldalix.core.client.tree.dto.impl.recipient.DtoTreeFactoryNotificationRecipientContext;
import ru.weldalix.core.client.tree.dto.impl.recipient.DtoTreeViewModelNotificationRecipientFactoryImpl;
import ru.weldalix.core.client.tree.dto.impl.recipient.NotificationRecipientTreeSource;
import ru.weldalix.core.client.tree.dto.impl.responsible.AsyncTreeResponsibleDataSource;
import ru.weldalix.core.client.tree.dto.impl.responsible.DtoResponsibleTreeViewModelImpl;
import ru.weldalix.core.client.tree.dto.impl.responsible.DtoTreeFactoryResponsibleContext;
import ru.weldalix.core.client.tree.dto.impl.responsible.DtoTreeViewModelResponsibleFactoryImpl;
import ru.weldalix.core.client.tree.dto.impl.responsible.ResponsibleDtoTreeGinModule;
import ru.weldalix.core.client.tree.selection.FastSelectionDtObjectModel;
import ru.weldalix.core.client.tree.selection.FilteredMultiSelectionModel;
import ru.weldalix.core.client.tree.selection.FilteredSingleSelectionModel;
import ru.weldalix.core.client.widgets.tree.dto.DtoTreeNodeExpander;
import ru.weldalix.core.client.widgets.tree.formatters.TreeSingleValueFormatter;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;

/**
 * Конфигурация фабрик дерева для дто объектов
 */

public class DtoTreeImplGinModule
        extends
            AbstractGinModule
{
    /**
     * Просто пустой корневой DtObject
     */
    public static class DtObjectRootProvider
            implements
                Provider<DtObject>
    {
        /** {@inheritDoc} */
        @Override
        public DtObject get()
        {
            // Each call builds a new empty SimpleDtObject, so every tree gets its own root instead
            // of sharing one instance; it is used as the root node provider in the tree extensions
            // below.
            return new SimpleDtObject();
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void configure()
    {
        // DtoTree
        install(DtoTreeViewModelGinModule.create(Aggregate.class));
        // These kinds take the default view model, DtoTreeViewModelImpl, for both the single and
        // multi selection keys.
        install(DtoTreeViewModelGinModule.create(AggregateFiltered.class));
        install(DtoTreeViewModelGinModule.create(BoTree.class));
        install(DtoTreeViewModelGinModule.create(CatalogItems.class));
        install(DtoTreeViewModelGinModule.create(NotificationRecipient.class));
        install(DtoTreeViewModelGinModule.create(Additional.class));
        // MetaClass trees bind both selection keys to MetaClassTreeViewModelImpl, parameterized
        // only by the selection-model type.
        install(DtoTreeViewModelGinModule.create(MetaClass.class)
                .setTreeViewModel(MetaClassTreeViewModelImpl.class));
        // Responsible trees likewise use their own view-model class,
        // DtoResponsibleTreeViewModelImpl, for both keys.
        install(DtoTreeViewModelGinModule.create(ResponsibleTree.class)
                .setTreeViewModel(DtoResponsibleTreeViewModelImpl.class));
        // The multi key for IndeterminatedTree uses FastSelectionDtObjectModel instead of
        // FilteredMultiSelectionModel, matching the selection model passed to its multi factory
        // under Indeterminated. Its single key keeps the default type.
        install(DtoTreeViewModelGinModule.create(IndeterminatedTree.class)
                .setMultiSelModel(new TypeLiteral<FastSelectionDtObjectModel>(){}));

        // WithFolders
        install(DtoTreeFactoryGinModule
                .single(
                        Aggregate.class, WithFolders.class, DtoTreeFactoryAggregateContext.class)
                .setDtoTreeViewModelFactory(
                        new TypeLiteral<DtoTreeViewModelAggregateWithFoldersFactoryImpl<FilteredSingleSelectionModel<DtObject>>>(){})
                .setDataSource(new TypeLiteral<AsyncTreeDtObjectSource<DtoTreeFactoryAggregateContext>>(){}));
        // Multi-selection counterpart of the aggregate-with-folders binding above; the view-model
        // factory differs only in its selection-model argument, and the data source is the same
        // AsyncTreeDtObjectSource over DtoTreeFactoryAggregateContext.
        install(DtoTreeFactoryGinModule
                .multi(
                        Aggregate.class, WithFolders.class, DtoTreeFactoryAggregateContext.class)
                .setDtoTreeViewModelFactory(
                        new TypeLiteral<DtoTreeViewModelAggregateWithFoldersFactoryImpl<FilteredMultiSelectionModel<DtObject>>>(){})
                .setDataSource(new TypeLiteral<AsyncTreeDtObjectSource<DtoTreeFactoryAggregateContext>>(){}));

        // WithoutFolders
        install(DtoTreeFactoryGinModule
                .single(
                        Aggregate.class, WithoutFolders.class, DtoTreeFactoryAggregateContext.class)
                .setDtoTreeViewModelFactory(new TypeLiteral<DtoTreeViewModelAggregateFactoryImpl<FilteredSingleSelectionModel<DtObject>>>(){}));
        // Aggregate trees without folders use a different view-model factory, and no data source
        // is set, unlike the with-folders variant.
        install(DtoTreeFactoryGinModule
                .multi(
                        Aggregate.class, WithoutFolders.class, DtoTreeFactoryAggregateContext.class)
                .setDtoTreeViewModelFactory(new TypeLiteral<DtoTreeViewModelAggregateFactoryImpl<FilteredMultiSelectionModel<DtObject>>>(){}));

        // AggregateFilteredWithoutFolders
        install(DtoTreeFactoryGinModule
                .single(
                        AggregateFiltered.class, WithoutFolders.class, DtoTreeFactoryAggregateContext.class)
                .setDtoTreeViewModelFactory(
                        new TypeLiteral<DtoTreeViewModelAggregateFilteredFactoryImpl<FilteredSingleSelectionModel<DtObject>, WithoutFolders>>(){}));
        // The filtered aggregate factory takes the folder mode as a second type argument, so
        // WithoutFolders here and WithFolders below resolve to distinct factory types under the
        // same DtoTreeFactoryAggregateContext.
        install(DtoTreeFactoryGinModule
                .multi(
                        AggregateFiltered.class, WithoutFolders.class, DtoTreeFactoryAggregateContext.class)
                .setDtoTreeViewModelFactory(
                        new TypeLiteral<DtoTreeViewModelAggregateFilteredFactoryImpl<FilteredMultiSelectionModel<DtObject>, WithoutFolders>>(){}));

        // AggregateFilteredWithFolders
        install(DtoTreeFactoryGinModule
                .single(
                        AggregateFiltered.class, WithFolders.class, DtoTreeFactoryAggregateContext.class)
                .setDtoTreeViewModelFactory(
                        new TypeLiteral<DtoTreeViewModelAggregateFilteredFactoryImpl<FilteredSingleSelectionModel<DtObject>, WithFolders>>(){}));
        // Multi variant of filtered aggregate with folders; neither filtered variant sets a data
        // source.
        install(DtoTreeFactoryGinModule
                .multi(
                        AggregateFiltered.class, WithFolders.class, DtoTreeFactoryAggregateContext.class)
                .setDtoTreeViewModelFactory(
                        new TypeLiteral<DtoTreeViewModelAggregateFilteredFactoryImpl<FilteredMultiSelectionModel<DtObject>, WithFolders>>(){}));

        // Bo
        install(DtoTreeFactoryGinModule
                .single(BoTree.class,
                        WithFolders.class, DtoTreeFactoryContext.class)
                .setDtoTreeViewModelFactory(
                        new TypeLiteral<DtoTreeViewModelWithFoldersFactoryImpl<FilteredSingleSelectionModel<DtObject>>>(){})
                .setDataSource(new TypeLiteral<AsyncTreeDtObjectSource<DtoTreeFactoryContext>>(){}));
        // Business-object trees use the plain DtoTreeFactoryContext rather than the aggregate
        // context, with AsyncTreeDtObjectSource parameterized to match that context.
        install(DtoTreeFactoryGinModule
                .multi(BoTree.class,
                        WithFolders.class, DtoTreeFactoryContext.class)
                .setDtoTreeViewModelFactory(
                        new TypeLiteral<DtoTreeViewModelWithFoldersFactoryImpl<FilteredMultiSelectionModel<DtObject>>>(){})
                .setDataSource(new TypeLiteral<AsyncTreeDtObjectSource<DtoTreeFactoryContext>>(){}));

        // Business-object trees without folders switch to a view-model factory without folder
        // support and set no data source.
        install(DtoTreeFactoryGinModule
                .single(
                        BoTree.class, WithoutFolders.class, DtoTreeFactoryContext.class)
                .setDtoTreeViewModelFactory(
                        new TypeLiteral<DtoTreeViewModelWithoutFoldersFactoryImpl<FilteredSingleSelectionModel<DtObject>>>(){}));
        // Multi-selection counterpart of the line above.
        install(DtoTreeFactoryGinModule
                .multi(BoTree.class,
                        WithoutFolders.class, DtoTreeFactoryContext.class)
                .setDtoTreeViewModelFactory(
                        new TypeLiteral<DtoTreeViewModelWithoutFoldersFactoryImpl<FilteredMultiSelectionModel<DtObject>>>(){}));

        // CatalogItems
        install(DtoTreeFactoryGinModule
                .single(
                        CatalogItems.class, WithoutFolders.class, DtoTreeFactoryContext.class)
                .setDtoTreeViewModelFactory(new TypeLiteral<DtoTreeViewModelCatalogItemsFactoryImpl<FilteredSingleSelectionModel<DtObject>>>(){})
                .setDataSource(new TypeLiteral<AsyncTreeDtObjectSource<DtoTreeFactoryContext>>(){}));
        // Catalog items are registered only without folders, yet unlike other without-folders
        // kinds they set AsyncTreeDtObjectSource explicitly.
        install(DtoTreeFactoryGinModule
                .multi(
                        CatalogItems.class, WithoutFolders.class, DtoTreeFactoryContext.class)
                .setDtoTreeViewModelFactory(
                        new TypeLiteral<DtoTreeViewModelCatalogItemsFactoryImpl<FilteredMultiSelectionModel<DtObject>>>(){})
                .setDataSource(new TypeLiteral<AsyncTreeDtObjectSource<DtoTreeFactoryContext>>(){}));

        // NotificationRecipient
        install(DtoTreeFactoryGinModule
                .single(
                        NotificationRecipient.class, WithoutFolders.class,
                        DtoTreeFactoryNotificationRecipientContext.class)
                .setDtoTreeViewModelFactory(
                        new TypeLiteral<DtoTreeViewModelNotificationRecipientFactoryImpl<FilteredSingleSelectionModel<DtObject>>>(){})
                .setDataSource(new TypeLiteral<NotificationRecipientTreeSource>(){}));
        // Notification recipients have their own context type and data source,
        // NotificationRecipientTreeSource, which is not generic and so is shared by the single and
        // multi variants.
        install(DtoTreeFactoryGinModule
                .multi(
                        NotificationRecipient.class, WithoutFolders.class,
                        DtoTreeFactoryNotificationRecipientContext.class)
                .setDtoTreeViewModelFactory(
                        new TypeLiteral<DtoTreeViewModelNotificationRecipientFactoryImpl<FilteredMultiSelectionModel<DtObject>>>(){})
                .setDataSource(new TypeLiteral<NotificationRecipientTreeSource>(){}));

        // Additional
        install(DtoTreeFactoryGinModule
                .single(
                        Additional.class, WithoutFolders.class, DtoTreeFactoryContext.class)
                .setDtoTreeViewModelFactory(new TypeLiteral<DtoTreeViewModelEmployeeOnlineFactoryImpl>(){}));

        // MetaClass
        install(DtoTreeFactoryGinModule
                .single(
                        MetaClass.class, WithoutFolders.class, MetaClassTreeFactoryContext.class)
                .setDtoTreeViewModelFactory(
                        new TypeLiteral<MetaClassTreeViewModelFactoryImpl<FilteredSingleSelectionModel<DtObject>>>(){})
                .setDataSource(new TypeLiteral<AsyncTreeMetaClassSource>(){}));
        // MetaClass trees pair MetaClassTreeFactoryContext with AsyncTreeMetaClassSource; the
        // view-model factory here works with the MetaClassTreeViewModelImpl bound at the top.
        install(DtoTreeFactoryGinModule
                .multi(
                        MetaClass.class, WithoutFolders.class, MetaClassTreeFactoryContext.class)
                .setDtoTreeViewModelFactory(
                        new TypeLiteral<MetaClassTreeViewModelFactoryImpl<FilteredMultiSelectionModel<DtObject>>>(){})
                .setDataSource(new TypeLiteral<AsyncTreeMetaClassSource>(){}));

        // Responsible
        install(DtoTreeFactoryGinModule
                .single(
                        ResponsibleTree.class, WithoutFolders.class, DtoTreeFactoryResponsibleContext.class)
                .setDtoTreeViewModelFactory(
                        new TypeLiteral<DtoTreeViewModelResponsibleFactoryImpl<WithoutFolders, FilteredSingleSelectionModel<DtObject>>>(){})
                .setDataSource(new TypeLiteral<AsyncTreeResponsibleDataSource<FilteredSingleSelectionModel<DtObject>, WithoutFolders>>(){}));
        // The responsible data source is parameterized by both the selection model and the folder
        // mode, so each of the four responsible combinations gets its own data-source type, just
        // as the factory does.
        install(DtoTreeFactoryGinModule
                .multi(
                        ResponsibleTree.class, WithoutFolders.class, DtoTreeFactoryResponsibleContext.class)
                .setDtoTreeViewModelFactory(
                        new TypeLiteral<DtoTreeViewModelResponsibleFactoryImpl<WithoutFolders, FilteredMultiSelectionModel<DtObject>>>(){})
                .setDataSource(new TypeLiteral<AsyncTreeResponsibleDataSource<FilteredMultiSelectionModel<DtObject>, WithoutFolders>>(){}));

        // Responsible trees are the only kind here, besides aggregate and business-object trees,
        // registered in both folder modes.
        install(DtoTreeFactoryGinModule
                .single(
                        ResponsibleTree.class, WithFolders.class, DtoTreeFactoryResponsibleContext.class)
                .setDtoTreeViewModelFactory(
                        new TypeLiteral<DtoTreeViewModelResponsibleFactoryImpl<WithFolders, FilteredSingleSelectionModel<DtObject>>>(){})
                .setDataSource(new TypeLiteral<AsyncTreeResponsibleDataSource<FilteredSingleSelectionModel<DtObject>, WithFolders>>(){}));
        // Last of the four responsible combinations: multi selection with folders.
        install(DtoTreeFactoryGinModule
                .multi(
                        ResponsibleTree.class, WithFolders.class, DtoTreeFactoryResponsibleContext.class)
                .setDtoTreeViewModelFactory(
                        new TypeLiteral<DtoTreeViewModelResponsibleFactoryImpl<WithFolders, FilteredMultiSelectionModel<DtObject>>>(){})
                .setDataSource(new TypeLiteral<AsyncTreeResponsibleDataSource<FilteredMultiSelectionModel<DtObject>, WithFolders>>(){}));

        // Indeterminated
        install(DtoTreeFactoryGinModule
                .multi(
                        IndeterminatedTree.class, WithoutFolders.class, FastSelectionDtoTreeFactoryContext.class,
                        new TypeLiteral<FastSelectionDtObjectModel>(){})
                .setDtoTreeViewModelFactory(new TypeLiteral<FastSelectionTreeViewModelFactoryImpl>(){})
                .setDataSource(new TypeLiteral<FastSelectionTreeDataSource>(){}));

        // Tree extensions
        install(TreeValueGinModule.create(DtObject.class)
                .setTreeSingleValueFormatter(new TypeLiteral<TreeSingleValueFormatter<DtObject>>(){})
                .setTreeMultiValueFormatter(new TypeLiteral<ITitled.CollectionOfITitledToString<DtObject>>(){})
                .setRootNodeProvider(DtObjectRootProvider.class)
                .setTreeNodeExpander(new TypeLiteral<DtoTreeNodeExpander>(){}));

        // One shared DtoFolderPredicate answers IsFolderPredicate<DtObject> for all DTO trees; it
        // is installed through Gin.bindSingleton.
        install(Gin.bindSingleton(Gin.typeLiteral(IsFolderPredicate.class, DtObject.class),
                Gin.typeLiteral(DtoFolderPredicate.class)));
        // Further responsible-tree bindings come from a separate module installed last.
        install(new ResponsibleDtoTreeGinModule());
    }
}
