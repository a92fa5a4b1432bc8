/*
 * Binds the checkbox cell factory twice, keyed by folder mode: WithoutFolders yields
 * ValueCellTreeDefaultCheckedCell and WithFolders yields ValueCellTreeWithFoldersCheckedCell, both
 * built as Cell<DtObject>.
 */
package ru.weldalix.core.client.widgets.tree.hascell.checked;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Модуль для {@link CompositeCell} с чекбоксом на примере вывода {@link DtObject}
 */
public class WidgetTreeHasCheckedCellGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Gin.install receives the factory type, the type the factory returns and the class to
        // build; the anonymous TypeLiteral subclasses keep the generic arguments available at
        // runtime.
        install(Gin.install(new TypeLiteral<ValueCellTreeCheckedCellFactory<DtObject, DtoTreeGinModule.WithoutFolders>>()
        {
        },
            new TypeLiteral<Cell<DtObject>>()
            {
            },
            new TypeLiteral<ValueCellTreeDefaultCheckedCell<DtObject>>()
            {
            }));

        // Same wiring for WithFolders, which differs only in the cell class and therefore in its
        // element depth.
        install(Gin.install(new TypeLiteral<ValueCellTreeCheckedCellFactory<DtObject, DtoTreeGinModule.WithFolders>>()
        {
        },
            new TypeLiteral<Cell<DtObject>>()
            {
            },
            new TypeLiteral<ValueCellTreeWithFoldersCheckedCell<DtObject>>()
            {
            }));
    }
}
