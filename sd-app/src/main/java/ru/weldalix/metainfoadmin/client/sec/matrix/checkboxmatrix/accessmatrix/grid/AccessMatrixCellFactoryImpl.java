/*
 * Cell factory for the access matrix, built on the checkbox matrix factory with the display's
 * value-change and script-click handlers. formatRow styles the two leading cells and blanks and
 * styles the last two cells of a row, so the row must already have those trailing cells.
 * prepareStartRowCell puts a three-state checkbox, wired to the shared value-change handler, into
 * the given cell.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.grid;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.RowItemImpl;

import java.util.Map;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.ThreeStateCheckBox;
import ru.weldalix.metainfoadmin.client.sec.RightsResources;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.grid.CheckBoxMatrixCellFactoryImpl;

/**
 * Фабрика ячеек матрицы прав доступа
 */
public class AccessMatrixCellFactoryImpl extends CheckBoxMatrixCellFactoryImpl
{

    /**
     * @param cmessages - текстовые константы
     * @param cellCheckBoxValueChangeHandler  - обработчик значения чекбокса
     */
    public AccessMatrixCellFactoryImpl(CommonMessages cmessages,
            ValueChangeHandler<Boolean> cellCheckBoxValueChangeHandler,
            Map<HasClickHandlers, HandlerRegistration> onScriptClickHRs,
            ClickHandler onScriptClickHandler)
    {
        super(cmessages, cellCheckBoxValueChangeHandler, onScriptClickHRs, onScriptClickHandler);
    }

    /**
     * @see CheckBoxMatrixCellFactoryImpl#formatRow(RowItemImpl)
     */
    @Override
    public void formatRow(RowItemImpl row)
    {
        // "имя" объекта
        row.addCellStyleName(0, RightsResources.INSTANCE.rightsLists().tableStyle2CellFirst());
        row.addCellStyleName(1, RightsResources.INSTANCE.rightsLists().tableStyle2CellText());
        // Counted from the end, so the trailing pair is styled however many cells come before it:
        // 4 cells give 2 and 3, and 6 cells give 4 and 5. With fewer than 4 cells these overlap
        // cells 0 and 1.
        int idx = row.getCellCount() - 2;
        // Overwrites whatever the cell held, so a widget meant for it must be set after formatRow.
        row.setHTML(idx, "&nbsp;");
        row.addCellStyleName(idx, RightsResources.INSTANCE.rightsLists().tableStyle2CellFff());
        // знак +
        idx++;
        row.setHTML(idx, "&nbsp;");
        row.addCellStyleName(idx, RightsResources.INSTANCE.rightsLists().tableStyle2CellLast());
    }

    /**
     * @see CheckBoxMatrixCellFactoryImpl#prepareStartRowCell(RowItemImpl, int, String)
     */
    @Override
    public void prepareStartRowCell(RowItemImpl row, int idx, String debugId)
    {
        CheckBox checkBox = new ThreeStateCheckBox();
        // Header checkboxes report changes through the same handler as the matrix cells.
        checkBox.addValueChangeHandler(cellCheckBoxValueChangeHandler);
        // The caller supplies the id; the column builder passes "profile-" plus the column code.
        checkBox.ensureDebugId(debugId);
        row.setWidget(idx, checkBox);
    }

}
