/*
 * Assisted factory creating a cell for a wrapped selection model; F and R tell apart bindings that
 * share T and M.
 */
package ru.weldalix.core.client.tree.cell;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.view.client.SelectionModel;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.widgets.tree.cell.WidgetTreeCellGinModule;
import ru.weldalix.core.shared.Container;

public interface ContentTreeCellFactory<T, M extends SelectionModel<T>, F extends DtoTreeGinModule.Folders, R extends WidgetTreeCellGinModule.HasRemoved>
{
    Cell<T> create(Container<M> model);
}
