/*
 * Renders the access matrix grid, where each header row starts as four cells: two leading cells
 * and a trailing pair that formatRow keeps styled at the row's end. clear() rebuilds both header
 * rows and the fixed column widths, and the column, group-row and row builders it hands out share
 * this display's rows and cols maps, grid, header rows and cell factory. A change to a row's
 * column-0 checkbox is pushed into every enabled profile cell of that row. The row's column-0
 * state is rebuilt by OR-ing flags from its profile cells. initCellFactory, and setAddColumnTool
 * if the tool should appear, must run before clear() builds the header rows.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.RowItemImpl;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Inject;

import java.util.Iterator;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.display.ImageToolDisplay;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.CheckBoxMatrixDisplayImplBase;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.grid.AccessMatrixCellFactoryImpl;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.grid.AccessMatrixColumnBuilder;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.grid.AccessMatrixGrid;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.grid.AccessMatrixGroupRowBuilder;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseColumnBuilder;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseGroupRowBuilder;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseNotGroupRowBuilder;

public class AccessMatrixDisplayImpl extends CheckBoxMatrixDisplayImplBase implements AccessMatrixDisplay
{
    /**
     * Shared by all instances; the constructor uses it to build the FlowPanel layout that
     * initWidget wraps.
     */
    private static AccessMatrixDisplayImplUiBinder uiBinder =
        GWT.<AccessMatrixDisplayImplUiBinder>create(AccessMatrixDisplayImplUiBinder.class);

    interface AccessMatrixDisplayImplUiBinder extends UiBinder<FlowPanel, AccessMatrixDisplayImpl>
    {
    }

    /**
     * Строка заголовка таблицы
     */
    RowItemImpl headerRow;
    /**
     * Кнопка добавления колонки
     */
    ImageToolDisplay addColumnTool;

    /**
     * GIN runs method injection such as initCellFactory only after this constructor, so
     * cellFactory is unset while it runs.
     */
    @Inject
    public AccessMatrixDisplayImpl(AccessMatrixGrid grid)
    {
        super(grid);
        initWidget(uiBinder.createAndBindUi(this));
    }

    @Override
    public void clear()
    {
        super.clear();
        // The old header row is dropped before createHeaderRows adds a fresh one, so the grid and
        // builders made later never point at a discarded header.
        headerRow = null;
        grid.setHeaderRow(null);
        // With cols emptied, every profile column has to be added again through
        // createColumnBuilder after clear().
        cols.clear();
        createHeaderRows();
        // Column 0 holds the row checkboxes, 1 the names and 2 the add-column tool.
        // AccessMatrixColumnBuilder shifts these widths right when it inserts profile columns.
        grid.setColumnWidth(0, "44px");
        grid.setColumnWidth(1, "270px");
        grid.setColumnWidth(2, "44px");
        updateLayout();
    }

    @Override
    public AccessMatrixBaseColumnBuilder createColumnBuilder()
    {
        // The builder captures headerRow and checkBoxHeaderRow as they are now, so one made before
        // clear() would write into the discarded header row.
        return new AccessMatrixColumnBuilder(rows, cols, grid, headerRow, cellFactory, checkBoxHeaderRow);
    }

    @Override
    public AccessMatrixBaseGroupRowBuilder createGroupRowBuilder()
    {
        return new AccessMatrixGroupRowBuilder(rows, cols, grid, headerRow, cellFactory, cellCheckBoxValueChangeHandler);
    }

    @Override
    public AccessMatrixBaseNotGroupRowBuilder createRowBuilder()
    {
        return new AccessMatrixBaseNotGroupRowBuilder(1, rows, cols, grid, headerRow, cellFactory);
    }

    @Override
    public IStringSelectList<String> getSelectList()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Инициализация фабрики ячеек
     *
     * @param cmessages текстовые константы
     */
    @Inject
    public void initCellFactory(CommonMessages cmessages)
    {
        // The factory shares the base class's checkbox handler, script-click registrations and
        // cell-click handler, so the cells it makes report to this display. createHeaderRows calls
        // formatRow on it, so this must run before clear().
        cellFactory =
            new AccessMatrixCellFactoryImpl(cmessages, cellCheckBoxValueChangeHandler, onScriptClickHRs, onCellClickHandler);
    }

    @Override
    public void setAddColumnTool(ImageToolDisplay tool)
    {
        addColumnTool = tool;
    }

    @Override
    public void updateLayout()
    {
        grid.updateLayout();
    }

    /**
     * @see CheckBoxMatrixDisplayImplBase#createHeaderRows()
     */
    @Override
    protected void createHeaderRows()
    {
        super.createHeaderRows();
        // formatRow styles cells 0 and 1 and the last two cells (count-2 and count-1), so it needs
        // four cells for the two pairs not to overlap.
        checkBoxHeaderRow.insertCells(0, 4);
        cellFactory.formatRow(checkBoxHeaderRow);
        // formatRow blanks only the trailing pair, so the leading cells are blanked here.
        checkBoxHeaderRow.setHTML(0, "&nbsp;");
        checkBoxHeaderRow.setHTML(1, "&nbsp;");
        // фиксированные колонки (скрипты и знак +)
        headerRow = grid.addHeaderRow();
        grid.setHeaderRow(headerRow);
        headerRow.insertCells(0, 4);
        cellFactory.formatRow(headerRow);
        headerRow.setHTML(0, "&nbsp;");
        headerRow.setHTML(1, "&nbsp;");
        // Set after formatRow, which overwrites cell 2 with &nbsp;. The tool shows only if
        // setAddColumnTool ran before this header row was built.
        if (addColumnTool != null)
            headerRow.setWidget(2, addColumnTool);
    }

    @Override
    protected void onMatrixValueChange(RowItemImpl row, int colIdx, Boolean value)
    {
        super.onMatrixValueChange(row, colIdx, value);
        // Column 0 holds the row's own checkbox, and a null value is not propagated.
        if (colIdx == 0 && value != null)
        {// check or uncheck all row cells
            propagateCheckToAllRowCells(row, value);
        }
    }

    /**
     * @see CheckBoxMatrixDisplayImplBase#updateRowHeaderCheckBoxState(RowItemImpl)
     */
    @Override
    protected void updateRowHeaderCheckBoxState(RowItemImpl row)
    {
        // Only profile columns from cols are read. With no columns, res stays 0 and column 0
        // receives 0.
        Iterator<Integer> indexes = cols.values().iterator();
        int res = 0;
        // перебор прекращается, как только собраны все флаги состояния
        while (indexes.hasNext() && res != 7)
        {
            // Results are OR-ed bit sets, so 7 (all three low bits) is the largest possible value
            // and the loop can stop there.
            res |= getValueAndEnabled(row, indexes.next().intValue());
        }
        // The combined flags go to the row's column-0 checkbox.
        setValueAndEnabled(row, 0, res);
    }

    /**
     * Метод для установки значения всех ячеек строки
     *
     * @param row строка
     * @param value значение
     */
    private void propagateCheckToAllRowCells(RowItemImpl row, Boolean value)
    {
        for (Integer index : cols.values())
        {
            // The null check covers profile cells that hold no widget; disabled checkboxes are
            // also left unchanged.
            CheckBox cb = (CheckBox)row.getCellFirstWidget(index);
            if (cb != null && cb.isEnabled())
            {
                // Passing true fires a ValueChangeEvent, so each cell's own change handler runs as
                // it would for a click.
                cb.setValue(value, true);
            }
        }
    }

}
