/*
 * Gin module for the tree HasCell widgets: it installs the checked-cell submodule and then
 * registers the content HasCell factory for DtObject trees with folders and without removed items.
 */
package ru.weldalix.core.client.widgets.tree.hascell;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.selection.FilteredMultiSelectionModel;
import ru.weldalix.core.client.widgets.tree.cell.WidgetTreeCellGinModule;
import ru.weldalix.core.client.widgets.tree.hascell.checked.WidgetTreeHasCheckedCellGinModule;
import ru.weldalix.core.client.widgets.tree.hascell.content.DtoValueCellTreeContentHasCell;
import ru.weldalix.core.client.widgets.tree.hascell.content.ValueCellTreeContentHasCell;
import ru.weldalix.core.client.widgets.tree.hascell.content.ValueCellTreeContentHasCellFactory;
import ru.weldalix.core.shared.dto.DtObject;

public class WidgetTreeHasCellGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        install(new WidgetTreeHasCheckedCellGinModule());
        bindWithFoldersContentHasCell();
    }

    /**
     * Бинд фабрики и реализаций ValueCellTreeContentHasCell
     * Параметризованы несколько различных частей:
     * - DtObject - тип объектов, используемых в дереве
     * - FilteredMultiSelectionModel<DtObject> - селекшн модель используемая в дереве
     * - WithFolders - тип для настройки дерева с папками
     * - WithoutRemoved - тип для настройки дерева
     */
    private void bindWithFoldersContentHasCell()
    {
        // Gin.install receives three type literals in order: the assisted factory type, the
        // ValueCellTreeContentHasCell interface it produces, and the
        // DtoValueCellTreeContentHasCell implementation; the module it returns is installed here.
        // The anonymous subclasses keep the full generic arguments, which TypeLiteral needs to
        // tell these parameterized bindings apart from others over the same raw types.
        install(Gin
                .install(
                        new TypeLiteral<ValueCellTreeContentHasCellFactory<DtObject, FilteredMultiSelectionModel<DtObject>, DtoTreeGinModule.WithFolders, WidgetTreeCellGinModule.WithoutRemoved>>()
                        {},
                        new TypeLiteral<ValueCellTreeContentHasCell<DtObject, FilteredMultiSelectionModel<DtObject>>>()
                        {},
                        new TypeLiteral<DtoValueCellTreeContentHasCell<FilteredMultiSelectionModel<DtObject>, DtoTreeGinModule.WithFolders, WidgetTreeCellGinModule.WithoutRemoved>>()
                        {}));
    }
}
