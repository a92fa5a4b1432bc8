/*
 * Adds one column to the matrix. `start` records the column code and inserts a new cell at the
 * current column count into every header, footer and content row. It also registers the
 * code-to-index pair in `cols`. Commands may be added next. `finish` then writes the header cell,
 * with a tool panel when commands were added, and asks the cell factory to fill the new cell in
 * each row registered in `rows`. `start` must come before `finish`, since `finish` reads `idx` and
 * `lineCode`.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.grid;

import com.google.common.collect.BiMap;
import com.google.gwt.user.client.ui.RowItemImpl;

import java.util.Map;

import ru.weldalix.core.client.widgets.id.DebugIdBuilder;

/**
* Билдер для построения заголовочной части таблицы
*
*/
public abstract class AccessMatrixBaseColumnBuilder extends AccessMatrixBaseLineBuilder
{
    /**
     * Индекс в строке
     */
    protected int idx;

    protected AccessMatrixBaseColumnBuilder(BiMap<String, RowItemImpl> rows, BiMap<String, Integer> cols,
            AccessMatrixBaseGrid grid, RowItemImpl headerRow,
            AccessMatrixBaseCellFactory cellFactory)
    {
        super(rows, cols, grid, headerRow, cellFactory);
    }

    /**
     * Завершение построения колонки
     * 
     * @param title - заголовок в хэдэре
     */
    public void finish(String title)
    {
        // With commands, the header cell gets the icon panel followed by the title text; without
        // commands it holds only the title.
        if (!tools.isEmpty())
        {
            headerRow.setWidget(idx, buildToolPanel());
            headerRow.addText(idx, title);
        }
        else
        {
            headerRow.setText(idx, title);
        }

        for (Map.Entry<String, RowItemImpl> e : rows.entrySet())
        {
            // The debug id is rowCode:columnCode, so row "r1" in column "c2" gets "r1:c2".
            cellFactory.prepareCell(e.getValue(), idx, e.getKey() + ":" + lineCode);
        }
    }

    /**
     * Начало построения колонки
     * 
     * @param columnCode - код колонки
     */
    public void start(String columnCode)
    {
        // `lineCode` is set before `addColumnCells` because the header debug ids built there use
        // it.
        this.lineCode = columnCode;
        idx = addColumnCells();
        cols.put(columnCode, idx);
    }

    /**
     * Добавление ячеек
     * 
     * @return номер ячейки
     */
    protected int addColumnCells()
    {
        // Taking the current count as the index appends the column at the end; with three columns,
        // the new cells go in at index 3.
        int index = getColumnCount();
        for (int headerRowNum = 0; headerRowNum < grid.getHeaderRows().size(); headerRowNum++)
        {
            RowItemImpl row = grid.getHeaderRows().get(headerRowNum);
            row.insertCell(index);
            // Header rows are numbered from 1 in the id, so the first header row gets
            // "gwt-debug-profileTitle1-" plus the column code.
            DebugIdBuilder.setId(row.getCellElement(index),
                    "gwt-debug-profileTitle" + (headerRowNum + 1) + "-" + lineCode);
        }
        for (RowItemImpl row : grid.getFooterRows())
        {
            row.insertCell(index);
        }
        for (RowItemImpl row : grid.iterateContentRows())
        {
            row.insertCell(index);
        }
        return index;
    }

    /**
     * Возвращает число колонок
     * 
     * @return число колонок
     */
    protected abstract int getColumnCount();
}
