/*
 * Declares an assisted factory that builds one checkbox tree Cell from a list of HasCell parts; F
 * only selects which binding is used.
 */
package ru.weldalix.core.client.widgets.tree.hascell.checked;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.HasCell;

import java.util.List;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;

/**
 * Фабрика создания ячейки для чекбоксов
 */
public interface ValueCellTreeCheckedCellFactory<T, F extends DtoTreeGinModule.Folders>
{
    Cell<T> create(List<HasCell<T, ?>> hasCells);
}
