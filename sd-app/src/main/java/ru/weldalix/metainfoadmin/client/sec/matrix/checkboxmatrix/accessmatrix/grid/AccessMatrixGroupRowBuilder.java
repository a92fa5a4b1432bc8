package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.grid;

import com.google.common.collect.BiMap;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.RowItemImpl;

import ru.weldalix.core.client.widgets.ThreeStateCheckBox;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseCellFactory;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseGrid;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseGroupRowBuilder;

/**
 * Построитель группы строк матрицы прав
 *
 */
public class AccessMatrixGroupRowBuilder extends AccessMatrixBaseGroupRowBuilder
{
    /**
     * Handler attached to the group row's check-all box so that group toggles reach the display.
     */
    private final ValueChangeHandler<Boolean> cellCheckBoxValueChangeHandler;

    /**
     * @param rows - мапа строк
     * @param cols - мапа колонок
     * @param headerRow - строка заголовка матрицы
     * @param cellFactory - фабрика для создания ячеек матрицы
     * @param cellCheckBoxValueChangeHandler - обработчик кликов по чекбоксам ячеек
     */
    public AccessMatrixGroupRowBuilder(BiMap<String, RowItemImpl> rows, BiMap<String, Integer> cols, AccessMatrixBaseGrid grid,
            RowItemImpl headerRow, AccessMatrixBaseCellFactory cellFactory, ValueChangeHandler<Boolean> cellCheckBoxValueChangeHandler)
    {
        // The 1 matches the row offset used for plain marker rows in the display.
        super(1, rows, cols, grid, headerRow, cellFactory);
        this.cellCheckBoxValueChangeHandler = cellCheckBoxValueChangeHandler;
    }

    /**
     * @see AccessMatrixBaseGroupRowBuilder#start(String, String)
     */
    @Override
    public void start(String rowCode, String parentRowCode)
    {
        super.start(rowCode, parentRowCode);
        CheckBox checkBox = new ThreeStateCheckBox();
        checkBox.addValueChangeHandler(cellCheckBoxValueChangeHandler);
        checkBox.ensureDebugId("marker-" + rowCode);
        // Cell 0 of a group row holds its check-all box, as in the header.
        row.setWidget(0, checkBox);
    }
}
