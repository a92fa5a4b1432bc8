/*
 * Generic factory that turns a selection model into a tree cell; the folders and removed
 * parameters appear only in the type, never in create.
 */
package ru.weldalix.core.client.widgets.tree.cell;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.view.client.SelectionModel;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;

public interface ValueTreeDefaultCellFactory<T, M extends SelectionModel<T>, F extends DtoTreeGinModule.Folders, R extends WidgetTreeCellGinModule.HasRemoved>
{

    public Cell<T> create(M selModel);
}
