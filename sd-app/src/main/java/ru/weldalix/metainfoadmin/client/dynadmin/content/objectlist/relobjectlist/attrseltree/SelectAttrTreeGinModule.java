/*
 * Configures the GIN bindings for the attribute selection tree. It binds the cell tree widgets,
 * value formatting and root node, and the selection adapter. It also binds the tree factory that
 * joins AttrTreeViewModelImpl, AttrTreeFactory, AttrTreeViewModelFactoryImpl and
 * AttrTreeDataSource under the AttrTree marker. The installs share the AttrTreeObject type, and
 * all but one share the FilteredSingleSelectionModel type, which lets their bindings resolve
 * against each other. The file also holds the root provider and a predicate over a node's
 * ancestors.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist.attrseltree;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.view.client.SingleSelectionModel;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.tree.TreeFactoryGinModule;
import ru.weldalix.core.client.tree.TreeValueGinModule;
import ru.weldalix.core.client.tree.adapter.TreeValueAdapterGinModule;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.selection.FilteredSingleSelectionModel;
import ru.weldalix.core.client.tree.selection.SelectionGinModule;
import ru.weldalix.core.client.tree.view.TreeViewModelContext;
import ru.weldalix.core.client.widgets.tree.PopupSingleValueCellTree;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeSingleGinModule;
import ru.weldalix.core.client.widgets.tree.cell.WidgetTreeCellGinModule;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.filters.AttributeFilters;

/** GIN модуль для дерева выбора атрибутов */
public class SelectAttrTreeGinModule extends AbstractGinModule
{
    /** Провайдер корневого узла дерева */
    static class AttrTreeRootProvider implements Provider<AttrTreeObject>
    {
        /**
         * Each call creates a new root object with a null constructor argument.
         */
        @Override
        public AttrTreeObject get()
        {
            return new AttrTreeObject(null);
        }
    }

    /** Маркер дерева */
    public interface AttrTree extends DtoTreeGinModule.TreeType
    {
    }

    /**
     * Возвращает true если среди атрибутов узла и его предков есть атрибут типа коллекции объектов
     */
    public static final Predicate<AttrTreeObject> SIMPLE_ATTR_SELECT_FILTER =
            new Predicate<AttrTreeObject>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public boolean apply(AttrTreeObject ato)
                {
                    // A null node fails here at once. The warning is suppressed because Predicate
                    // allows a nullable argument while this package defaults parameters to
                    // non-null.
                    Preconditions.checkNotNull(ato);
                    // Maps each object from toAncestors to its Attribute. Iterables.any stops at
                    // the first attribute whose type code is in ENTITY_COLLECTION_TYPES.
                    Iterable<Attribute> attrs =
                            Iterables.transform(ato.toAncestors(), AttrTreeObject.ATTR_EXTRACTOR);
                    return Iterables.any(attrs, AttributeFilters
                            .inTypeCodes(Constants.ENTITY_COLLECTION_TYPES));
                }
            };

    @Override
    protected void configure()
    {
        // Cell tree widgets use the filtered selection model, DtoTreeGinModule.WithoutFolders and
        // WidgetTreeCellGinModule.WithoutRemoved. PopupSingleValueCellTree serves as the popup and
        // AttrTreeCell as the value cell.
        install(ValueCellTreeSingleGinModule
                .create(AttrTreeObject.class, new TypeLiteral<AttrTreeObject>() { },
                        new TypeLiteral<FilteredSingleSelectionModel<AttrTreeObject>>() { },
                        DtoTreeGinModule.WithoutFolders.class,
                        WidgetTreeCellGinModule.WithoutRemoved.class)
                .setPopupValueCellTree(
                        new TypeLiteral<PopupSingleValueCellTree<AttrTreeObject, FilteredSingleSelectionModel<AttrTreeObject>>>()
                        { })
                .setValueCell(new TypeLiteral<AttrTreeCell>() { }));

        // Single values are turned into text by ITitledToString, and AttrTreeRootProvider supplies
        // the root node.
        install(TreeValueGinModule.create(AttrTreeObject.class)
                .setTreeSingleValueFormatter(new TypeLiteral<ITitled.ITitledToString<AttrTreeObject>>()
                { })
                .setRootNodeProvider(AttrTreeRootProvider.class));

        // Adapts the filtered single-selection model to AttrTreeObject values.
        install(TreeValueAdapterGinModule.single(
                new TypeLiteral<FilteredSingleSelectionModel<AttrTreeObject>>() { },
                AttrTreeObject.class));

        // Registers the tree pieces under the AttrTree marker with AttrTreeFactoryContext as the
        // context type. PopupSelectAttrTreePropertyFactory injects the TreeFactory built for this
        // same marker and context.
        install(TreeFactoryGinModule
                .create(AttrTree.class, AttrTreeObject.class,
                        new TypeLiteral<FilteredSingleSelectionModel<AttrTreeObject>>() { },
                        new TypeLiteral<TreeViewModelContext<AttrTreeObject, FilteredSingleSelectionModel<AttrTreeObject>>>()
                        { },
                        new TypeLiteral<AttrTreeViewModelImpl>() { },
                        AttrTreeFactoryContext.class)
                .setTreeFactory(new TypeLiteral<AttrTreeFactory>()
                { })
                .setTreeViewModelFactory(new TypeLiteral<AttrTreeViewModelFactoryImpl>()
                { })
                .setDataSource(new TypeLiteral<AttrTreeDataSource>() { }));

        // Builds FilteredSelectionModelFactory so that the SingleSelectionModel it creates for
        // AttrTreeObject is a FilteredSingleSelectionModel.
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<SingleSelectionModel<AttrTreeObject>>() { },
                        new TypeLiteral<FilteredSingleSelectionModel<AttrTreeObject>>() { })
                .build(new TypeLiteral<SelectionGinModule.FilteredSelectionModelFactory<AttrTreeObject, FilteredSingleSelectionModel<AttrTreeObject>>>()
                { }));
    }
}
