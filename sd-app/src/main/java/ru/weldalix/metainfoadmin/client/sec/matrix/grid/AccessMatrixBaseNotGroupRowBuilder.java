/*
 * Builds a plain marker row. `start` creates the row through the base class and lets the cell
 * factory prepare cell 0. `finish` puts the tool panel into the title cell if commands were added,
 * then the title text. It registers the row in `rows` so columns added later fill a cell for it,
 * and prepares a cell for each known column.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.grid;

import com.google.common.collect.BiMap;
import com.google.gwt.user.client.ui.RowItemImpl;

import java.util.Map;

import ru.weldalix.core.client.widgets.id.DebugIdBuilder;

/**
 * Билдер для построения строки таблицы, не являющейся группой
 *
 */
public class AccessMatrixBaseNotGroupRowBuilder extends AccessMatrixBaseRowBuilder
{
    /**
     * Номер колонки в строке
     */
    protected final int index;

    public AccessMatrixBaseNotGroupRowBuilder(int index, BiMap<String, RowItemImpl> rows, BiMap<String, Integer> cols,
                                        AccessMatrixBaseGrid grid, RowItemImpl headerRow,
                                        AccessMatrixBaseCellFactory cellFactory)
    {
        super(rows, cols, grid, headerRow, cellFactory);
        this.index = index;
    }

    public void finish(String text)
    {
        if (!tools.isEmpty())
        {
            row.setWidget(index, buildToolPanel());
        }
        // The title cell id is "gwt-debug-markerTitle-" plus the row code.
        DebugIdBuilder.setId(row.getCellElement(index), "gwt-debug-markerTitle-" + lineCode);

        // `addText` appends, so the title follows any tool panel already placed in the cell.
        row.addText(index, text);

        rows.put(lineCode, row);

        for (Map.Entry<String, Integer> col : cols.entrySet())
        {
            cellFactory.prepareCell(row, col.getValue(), lineCode + ":" + col.getKey());
        }
    }

    @Override
    public void start(String rowCode, String parentRowCode)
    {
        super.start(rowCode, parentRowCode);
        // Cell 0 is prepared with the debug id "marker-" plus the row code.
        cellFactory.prepareStartRowCell(row, 0, "marker-" + rowCode);
    }
}
