/*
 * Registers, for the FastCreateMetaClassTreeContext type, the tree pieces that
 * FastCreateObjectsTreeProvider gets injected: data source, view model, hierarchy provider,
 * comparator, tree factory, selection model factory and cell factories. Every key is a TypeLiteral
 * parameterised with this context and, where relevant,
 * HierarchicalMetaClassMultiSelectionModel<DtObject>. As a result, these bindings stay separate
 * from trees built for other context or selection model types. Gin.install calls register the
 * factory type given first together with the types listed after it. Gin.bind and Gin.bindSingleton
 * pair an interface type with an implementation type.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.tree;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.tree.cell.ContentTreeCell;
import ru.weldalix.core.client.tree.cell.ContentTreeCellFactory;
import ru.weldalix.core.client.tree.datasource.ITreeDataSource;
import ru.weldalix.core.client.tree.datasource.TreeDataSourceFactory;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.selection.HierarchicalMetaClassMultiSelectionModel;
import ru.weldalix.core.client.widgets.tree.cell.ValueTreeDefaultCellFactory;
import ru.weldalix.core.client.widgets.tree.cell.ValueTreeDefaultCellFactoryMultiImpl;
import ru.weldalix.core.client.widgets.tree.cell.WidgetTreeCellGinModule;
import ru.weldalix.core.client.widgets.tree.hascell.content.DtoValueCellTreeContentHasCell;
import ru.weldalix.core.client.widgets.tree.hascell.content.ValueCellTreeContentHasCell;
import ru.weldalix.core.client.widgets.tree.hascell.content.ValueCellTreeContentHasCellFactory;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.tree.dto.DefaultMetaClassHierarchyProviderImpl;
import ru.weldalix.metainfoadmin.client.tree.dto.DtoMetaClassTreeComparator;
import ru.weldalix.metainfoadmin.client.tree.dto.DtoMetaClassTreeGinModule;
import ru.weldalix.metainfoadmin.client.tree.dto.DtoMetaClassTreeSourceWithoutRoot;
import ru.weldalix.metainfoadmin.client.tree.dto.DtoMetaClassTreeViewModelImpl;
import ru.weldalix.metainfoadmin.client.tree.dto.MetaClassHierarchyProvider;
import ru.weldalix.metainfoadmin.client.tree.dto.helper.DtoMetaClassesTreeFactory;
import ru.weldalix.metainfoadmin.client.tree.dto.helper.DtoMetaClassesTreeFactoryImpl;
import ru.weldalix.metainfoadmin.client.tree.dto.helper.MetaClassesSelectionModelFactory;
import ru.weldalix.metainfoadmin.client.tree.dto.helper.MetaClassesSelectionModelFactoryDefault;

/**
 * Модуль настройки dto-дерева с быстрым созданием
 */
public class FastCreateTreeGinModule extends AbstractGinModule
{
    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("serial")
    @Override
    protected void configure()
    {
        // Data source factory for DtObject nodes in this context, producing ITreeDataSource
        // through DtoMetaClassTreeSourceWithoutRoot. The empty anonymous subclasses only capture
        // the full generic type.
        install(Gin.install(
            new TypeLiteral<TreeDataSourceFactory<DtObject, FastCreateMetaClassTreeContext>>()
            {
            },
            new TypeLiteral<ITreeDataSource<DtObject>>()
            {
            },
            new TypeLiteral<DtoMetaClassTreeSourceWithoutRoot<FastCreateMetaClassTreeContext>>()
            {

            }));

        // An untargeted binding of the concrete view model class for this exact pair of type
        // arguments. This lets the injector build it directly; no interface is mapped to it here.
        bind(new TypeLiteral<DtoMetaClassTreeViewModelImpl
            <HierarchicalMetaClassMultiSelectionModel<DtObject>, FastCreateMetaClassTreeContext>>()
        {

        });

        // Hierarchy provider for this context. This is bound with Gin.bind, unlike the comparator
        // and factories below, which use Gin.bindSingleton.
        install(Gin.bind(
            new TypeLiteral<MetaClassHierarchyProvider<FastCreateMetaClassTreeContext>>()
            {
            },
            new TypeLiteral<DefaultMetaClassHierarchyProviderImpl<FastCreateMetaClassTreeContext>>()
            {
            }));

        // Comparator key for this context, backed by the default comparator implementation nested
        // in DtoMetaClassTreeGinModule.
        install(Gin.bindSingleton(
                new TypeLiteral<DtoMetaClassTreeComparator<FastCreateMetaClassTreeContext>>()
                {
                },
                new TypeLiteral<DtoMetaClassTreeGinModule.DefaultDtoMetaClassTreeComparatorImpl<FastCreateMetaClassTreeContext>>()
                {
                }));

        // This is the type of the treeModelHelper field in FastCreateObjectsTreeProvider. Both
        // type arguments must match that field exactly, or the injector finds no binding for it.
        install(Gin.bindSingleton(
            new TypeLiteral<DtoMetaClassesTreeFactory<
                HierarchicalMetaClassMultiSelectionModel<DtObject>, FastCreateMetaClassTreeContext>>()
            {
            },
            new TypeLiteral<DtoMetaClassesTreeFactoryImpl<
                HierarchicalMetaClassMultiSelectionModel<DtObject>, FastCreateMetaClassTreeContext>>()
            {
            }));

        // Selection model factory with the same selection model and context type arguments as the
        // tree factory above.
        install(Gin.bindSingleton(
            new TypeLiteral<MetaClassesSelectionModelFactory<
                HierarchicalMetaClassMultiSelectionModel<DtObject>, FastCreateMetaClassTreeContext>>()
            {
            },
            new TypeLiteral<MetaClassesSelectionModelFactoryDefault<
                HierarchicalMetaClassMultiSelectionModel<DtObject>, FastCreateMetaClassTreeContext>>()
            {
            }));

        // Default cell factory, keyed by DtObject, the multi-selection model and the marker types
        // DtoTreeGinModule.WithoutFolders and WidgetTreeCellGinModule.WithRemoved. The two
        // installs below use the same marker pair, so all three cell bindings share one key set.
        install(Gin.bind(new TypeLiteral<ValueTreeDefaultCellFactory<DtObject,
                HierarchicalMetaClassMultiSelectionModel<DtObject>, DtoTreeGinModule.WithoutFolders, WidgetTreeCellGinModule.WithRemoved>>()
        {
        }, new TypeLiteral<ValueTreeDefaultCellFactoryMultiImpl<DtObject,
                HierarchicalMetaClassMultiSelectionModel<DtObject>, DtoTreeGinModule.WithoutFolders, WidgetTreeCellGinModule.WithRemoved>>()
        {
        }));

        // Factory for the content part of each tree cell. It produces ValueCellTreeContentHasCell
        // through the DtObject-specific DtoValueCellTreeContentHasCell with the same markers.
        install(Gin.install(new TypeLiteral<ValueCellTreeContentHasCellFactory<DtObject,
                HierarchicalMetaClassMultiSelectionModel<DtObject>, DtoTreeGinModule.WithoutFolders, WidgetTreeCellGinModule.WithRemoved>>()
        {
        }, new TypeLiteral<ValueCellTreeContentHasCell<DtObject,
                HierarchicalMetaClassMultiSelectionModel<DtObject>>>()
        {
        }, new TypeLiteral<DtoValueCellTreeContentHasCell<HierarchicalMetaClassMultiSelectionModel<DtObject>,
                DtoTreeGinModule.WithoutFolders, WidgetTreeCellGinModule.WithRemoved>>()
        {
        }));

        // Factory for the tree cell itself, exposed as a GWT Cell<DtObject> and built as
        // ContentTreeCell for the multi-selection model.
        install(Gin.install(new TypeLiteral<ContentTreeCellFactory<DtObject,
                HierarchicalMetaClassMultiSelectionModel<DtObject>, DtoTreeGinModule.WithoutFolders, WidgetTreeCellGinModule.WithRemoved>>()
        {
        }, new TypeLiteral<Cell<DtObject>>()
        {
        }, new TypeLiteral<ContentTreeCell<DtObject,
                HierarchicalMetaClassMultiSelectionModel<DtObject>>>()
        {
        }));
    }
}
