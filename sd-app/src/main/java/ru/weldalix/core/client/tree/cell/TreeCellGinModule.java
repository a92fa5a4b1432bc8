/*
 * Gin module installing the assisted factories for the tree cells through the project's
 * Gin.install helper.
 */
package ru.weldalix.core.client.tree.cell;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.selection.FilteredMultiSelectionModel;
import ru.weldalix.core.client.tree.selection.FilteredSingleSelectionModel;
import ru.weldalix.core.client.widgets.tree.cell.WidgetTreeCellGinModule;
import ru.weldalix.core.shared.dto.DtObject;

@SuppressWarnings("rawtypes")
public class TreeCellGinModule extends AbstractGinModule
{

    @Override
    protected void configure()
    {
        bindWithFoldersCellFactory();
        // The employee factory passes null as the middle argument, where the folder bindings pass
        // Cell<DtObject>; its create method already returns the concrete cell class.
        install(Gin.install(new TypeLiteral<EmployeeContentWithStatusTextTreeCellFactory>() {},
                new TypeLiteral<EmployeeContentWithStatusTextTreeCell>() {}, null));
    }

    private void bindWithFoldersCellFactory()
    {
        // Two bindings with the same WithFolders and WithoutRemoved markers, differing only in
        // selection model type, so multi- and single-selection trees each get a factory returning
        // a folder-aware cell typed as Cell<DtObject>.
        install(Gin.install(
            new TypeLiteral<ContentTreeCellFactory<DtObject, FilteredMultiSelectionModel<DtObject>, DtoTreeGinModule.WithFolders, WidgetTreeCellGinModule.WithoutRemoved>>() {},
            new TypeLiteral<Cell<DtObject>>() {},
            new TypeLiteral<ContentFilteredWithFoldersTreeCell<DtObject, FilteredMultiSelectionModel<DtObject>>>() {}));
        install(Gin.install(
            new TypeLiteral<ContentTreeCellFactory<DtObject, FilteredSingleSelectionModel<DtObject>, DtoTreeGinModule.WithFolders, WidgetTreeCellGinModule.WithoutRemoved>>() {},
            new TypeLiteral<Cell<DtObject>>() {},
            new TypeLiteral<ContentFilteredWithFoldersTreeCell<DtObject, FilteredSingleSelectionModel<DtObject>>>() {}));
    }
}
