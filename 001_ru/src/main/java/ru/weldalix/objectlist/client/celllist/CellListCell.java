package ru.weldalix.objectlist.client.celllist;

import com.google.gwt.cell.client.AbstractCell;
import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionPermissionChecker;

/**
 * Ячейка списка объектов, отображаемого списком ячеек
 */
public abstract class CellListCell extends AbstractCell<DtObject>
{
    /**
     * Проверка доступности действий для объекта ячейки
     */
    @Inject
    protected Provider<ObjectListActionPermissionChecker> actionPermissionChecker;
}
