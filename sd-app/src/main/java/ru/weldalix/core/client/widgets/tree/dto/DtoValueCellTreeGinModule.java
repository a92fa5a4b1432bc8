/*
 * Registers DtObject value-tree configurations in Gin, installing one module per selection model
 * type. There are six multi-selection set-ups, whose value is a Collection of DtObject, and two
 * single-selection set-ups, whose value is one DtObject. Each module comes from the create factory
 * of the multi or single module and is then given the cell classes and popup tree to bind through
 * chained setters. All eight use the without-folders and without-removed markers. Because the
 * selection model type is part of each configuration, a caller picks a set-up by requesting the
 * tree with the matching selection model type.
 */
package ru.weldalix.core.client.widgets.tree.dto;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.view.client.SingleSelectionModel;
import com.google.inject.TypeLiteral;

import java.util.Collection;

import ru.weldalix.core.client.tree.cell.ContentFilteredTreeCell;
import ru.weldalix.core.client.tree.cell.ContentIndeterminatedTreeCell;
import ru.weldalix.core.client.tree.cell.ContentTreeCell;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.impl.fastselection.FastSelectionDtoValueCellTree;
import ru.weldalix.core.client.tree.selection.FastSelectionDtObjectModel;
import ru.weldalix.core.client.tree.selection.FilteredMultiSelectionModel;
import ru.weldalix.core.client.tree.selection.FilteredSingleSelectionModel;
import ru.weldalix.core.client.tree.selection.HierarchicalMetaClassMultiSelectionModel;
import ru.weldalix.core.client.tree.selection.HierarchicalMultiSelectionModel;
import ru.weldalix.core.client.tree.selection.HierarchySelectionModel;
import ru.weldalix.core.client.tree.selection.StateFilteredHierarchyMultiSelectionModel;
import ru.weldalix.core.client.widgets.tree.PopupSingleValueCellTree;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeMultiGinModule;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeSingleGinModule;
import ru.weldalix.core.client.widgets.tree.cell.WidgetTreeCellGinModule;
import ru.weldalix.core.client.widgets.tree.hascell.ValueCellTree3StateCheckBoxHasCell;
import ru.weldalix.core.client.widgets.tree.hascell.ValueCellTreeCheckBoxFilteredHasCell;
import ru.weldalix.core.client.widgets.tree.hascell.ValueCellTreeDisablableCheckBoxHasCell;
import ru.weldalix.core.client.widgets.tree.hascell.content.DtoValueCellTreeContentHasCell;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Each new TypeLiteral<...>(){} is an anonymous subclass, which is how a full generic type such as
 * FilteredMultiSelectionModel<DtObject> survives erasure and becomes part of a binding key. A
 * plain class literal such as DtObject.class is enough only where the type has no arguments.
 */
public class DtoValueCellTreeGinModule extends AbstractGinModule
{
    /**
     * Each selection model type must appear at most once here, because a repeat would bind the
     * default cell factory key, which includes that type, twice, and the injector rejects
     * duplicate bindings. The with-folders default cell factories are bound in
     * WidgetTreeCellGinModule, so using WithoutFolders here keeps those keys apart.
     */
    @Override
    protected void configure()
    {
        // Filtered multi-selection uses the filtered checkbox and filtered value cells and the
        // DtObject content has-cell. Its popup is DtoPopupMultiValueCellTree, which adds the
        // selected-items list under the tree. The Collection value type matches the
        // ValueCellTreeFactory<DtObject, Collection<DtObject>, M> that the popup's constructor
        // requests.
        install(ValueCellTreeMultiGinModule.create(DtObject.class, new TypeLiteral<Collection<DtObject>>()
        {
        }, new TypeLiteral<FilteredMultiSelectionModel<DtObject>>()
        {
        }, DtoTreeGinModule.WithoutFolders.class, WidgetTreeCellGinModule.WithoutRemoved.class)
                .setCheckBoxCell(
                        new TypeLiteral<ValueCellTreeCheckBoxFilteredHasCell<DtObject, FilteredMultiSelectionModel<DtObject>>>()
                        {
                        })
                .setTreeContentCell(
                        new TypeLiteral<DtoValueCellTreeContentHasCell<FilteredMultiSelectionModel<DtObject>, DtoTreeGinModule.WithoutFolders, WidgetTreeCellGinModule.WithoutRemoved>>()
                        {
                        })
                .setPopupValueCellTree(
                        new TypeLiteral<DtoPopupMultiValueCellTree<FilteredMultiSelectionModel<DtObject>>>()
                        {
                        })
                .setValueCell(
                        new TypeLiteral<ContentFilteredTreeCell<DtObject, FilteredMultiSelectionModel<DtObject>, DtoTreeGinModule.WithoutFolders>>()
                        {
                        }));

        // Filtered single selection sets only the popup and the value cell. No checkbox or content
        // has-cell is needed, because the single module's default cell factory builds the cell
        // from ContentTreeCellFactory alone. The popup is the generic PopupSingleValueCellTree,
        // which has no selected-items list.
        install(ValueCellTreeSingleGinModule.create(DtObject.class, new TypeLiteral<DtObject>()
        {
        }, new TypeLiteral<FilteredSingleSelectionModel<DtObject>>()
        {
        }, DtoTreeGinModule.WithoutFolders.class, WidgetTreeCellGinModule.WithoutRemoved.class)
                .setPopupValueCellTree(
                        new TypeLiteral<PopupSingleValueCellTree<DtObject, FilteredSingleSelectionModel<DtObject>>>()
                        {
                        })
                .setValueCell(
                        new TypeLiteral<ContentFilteredTreeCell<DtObject, FilteredSingleSelectionModel<DtObject>, DtoTreeGinModule.WithoutFolders>>()
                        {
                        }));

        // Hierarchical meta-class multi-selection uses the disablable checkbox has-cell, and its
        // value cell is the plain ContentTreeCell rather than the filtered one.
        install(ValueCellTreeMultiGinModule.create(DtObject.class, new TypeLiteral<Collection<DtObject>>()
        {
        }, new TypeLiteral<HierarchicalMetaClassMultiSelectionModel<DtObject>>()
        {
        }, DtoTreeGinModule.WithoutFolders.class, WidgetTreeCellGinModule.WithoutRemoved.class)
                .setCheckBoxCell(
                        new TypeLiteral<ValueCellTreeDisablableCheckBoxHasCell<DtObject, HierarchicalMetaClassMultiSelectionModel<DtObject>>>()
                        {
                        })
                .setTreeContentCell(
                        new TypeLiteral<DtoValueCellTreeContentHasCell<HierarchicalMetaClassMultiSelectionModel<DtObject>, DtoTreeGinModule.WithoutFolders, WidgetTreeCellGinModule.WithoutRemoved>>()
                        {
                        })
                .setPopupValueCellTree(
                        new TypeLiteral<DtoPopupMultiValueCellTree<HierarchicalMetaClassMultiSelectionModel<DtObject>>>()
                        {
                        })
                .setValueCell(
                        new TypeLiteral<ContentTreeCell<DtObject, HierarchicalMetaClassMultiSelectionModel<DtObject>>>()
                        {
                        }));

        // Hierarchical multi-selection is set up the same way as the meta-class variant above,
        // with only the selection model type changed.
        install(ValueCellTreeMultiGinModule.create(DtObject.class, new TypeLiteral<Collection<DtObject>>()
        {
        }, new TypeLiteral<HierarchicalMultiSelectionModel<DtObject>>()
        {
        }, DtoTreeGinModule.WithoutFolders.class, WidgetTreeCellGinModule.WithoutRemoved.class)
                .setCheckBoxCell(
                        new TypeLiteral<ValueCellTreeDisablableCheckBoxHasCell<DtObject, HierarchicalMultiSelectionModel<DtObject>>>()
                        {
                        })
                .setTreeContentCell(
                        new TypeLiteral<DtoValueCellTreeContentHasCell<HierarchicalMultiSelectionModel<DtObject>, DtoTreeGinModule.WithoutFolders, WidgetTreeCellGinModule.WithoutRemoved>>()
                        {
                        })
                .setPopupValueCellTree(
                        new TypeLiteral<DtoPopupMultiValueCellTree<HierarchicalMultiSelectionModel<DtObject>>>()
                        {
                        })
                .setValueCell(
                        new TypeLiteral<ContentTreeCell<DtObject, HierarchicalMultiSelectionModel<DtObject>>>()
                        {
                        }));

        // HierarchySelectionModel again uses disablable checkboxes, the plain ContentTreeCell and
        // the selected-items popup.
        install(ValueCellTreeMultiGinModule.create(DtObject.class, new TypeLiteral<Collection<DtObject>>()
        {
        }, new TypeLiteral<HierarchySelectionModel<DtObject>>()
        {
        }, DtoTreeGinModule.WithoutFolders.class, WidgetTreeCellGinModule.WithoutRemoved.class)
                .setCheckBoxCell(
                        new TypeLiteral<ValueCellTreeDisablableCheckBoxHasCell<DtObject, HierarchySelectionModel<DtObject>>>()
                        {
                        })
                .setTreeContentCell(
                        new TypeLiteral<DtoValueCellTreeContentHasCell<HierarchySelectionModel<DtObject>, DtoTreeGinModule.WithoutFolders, WidgetTreeCellGinModule.WithoutRemoved>>()
                        {
                        })
                .setPopupValueCellTree(
                        new TypeLiteral<DtoPopupMultiValueCellTree<HierarchySelectionModel<DtObject>>>()
                        {
                        })
                .setValueCell(new TypeLiteral<ContentTreeCell<DtObject, HierarchySelectionModel<DtObject>>>()
                {
                }));

        // Plain SingleSelectionModel is the unfiltered counterpart of the filtered single set-up,
        // with ContentTreeCell as its value cell.
        install(ValueCellTreeSingleGinModule.create(DtObject.class, new TypeLiteral<DtObject>()
        {
        }, new TypeLiteral<SingleSelectionModel<DtObject>>()
        {
        }, DtoTreeGinModule.WithoutFolders.class, WidgetTreeCellGinModule.WithoutRemoved.class)
                .setPopupValueCellTree(
                        new TypeLiteral<PopupSingleValueCellTree<DtObject, SingleSelectionModel<DtObject>>>()
                        {
                        })
                .setValueCell(new TypeLiteral<ContentTreeCell<DtObject, SingleSelectionModel<DtObject>>>()
                {
                }));

        // StateFilteredHierarchyMultiSelectionModel takes no type argument, so it appears bare in
        // every literal. Like the first multi set-up, it pairs with the filtered checkbox and the
        // filtered value cell.
        install(ValueCellTreeMultiGinModule.create(DtObject.class, new TypeLiteral<Collection<DtObject>>()
        {
        }, new TypeLiteral<StateFilteredHierarchyMultiSelectionModel>()
        {
        }, DtoTreeGinModule.WithoutFolders.class, WidgetTreeCellGinModule.WithoutRemoved.class)
                .setCheckBoxCell(
                        new TypeLiteral<ValueCellTreeCheckBoxFilteredHasCell<DtObject, StateFilteredHierarchyMultiSelectionModel>>()
                        {
                        })
                .setTreeContentCell(
                        new TypeLiteral<DtoValueCellTreeContentHasCell<StateFilteredHierarchyMultiSelectionModel, DtoTreeGinModule.WithoutFolders, WidgetTreeCellGinModule.WithoutRemoved>>()
                        {
                        })
                .setPopupValueCellTree(
                        new TypeLiteral<DtoPopupMultiValueCellTree<StateFilteredHierarchyMultiSelectionModel>>()
                        {
                        })
                .setValueCell(
                        new TypeLiteral<ContentFilteredTreeCell<DtObject, StateFilteredHierarchyMultiSelectionModel, DtoTreeGinModule.WithoutFolders>>()
                        {
                        }));

        // Fast selection uses a three-state checkbox has-cell and ContentIndeterminatedTreeCell as
        // its value cell. It binds its own FastSelectionDtoValueCellTree as the popup instead of
        // DtoPopupMultiValueCellTree.
        install(ValueCellTreeMultiGinModule.create(DtObject.class, new TypeLiteral<Collection<DtObject>>()
        {
        }, new TypeLiteral<FastSelectionDtObjectModel>()
        {
        }, DtoTreeGinModule.WithoutFolders.class, WidgetTreeCellGinModule.WithoutRemoved.class)
                .setCheckBoxCell(
                        new TypeLiteral<ValueCellTree3StateCheckBoxHasCell<DtObject, FastSelectionDtObjectModel>>()
                        {
                        })
                .setTreeContentCell(
                        new TypeLiteral<DtoValueCellTreeContentHasCell<FastSelectionDtObjectModel, DtoTreeGinModule.WithoutFolders, WidgetTreeCellGinModule.WithoutRemoved>>()
                        {
                        })
                .setPopupValueCellTree(new TypeLiteral<FastSelectionDtoValueCellTree>()
                {
                })
                .setValueCell(new TypeLiteral<ContentIndeterminatedTreeCell<DtObject, FastSelectionDtObjectModel>>()
                {
                }));
    }
}
