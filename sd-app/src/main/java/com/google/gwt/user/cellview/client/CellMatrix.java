/*
 * Renders a grid of rows by columns as an HTML table of (rows + 1) × (columns + 1) cells. Table
 * row 0 holds the column headers, table column 0 holds the row headers, and cell (0, 0) holds the
 * angle content. Each body cell at table position (r + 1, c + 1) is drawn by the body column for
 * the key of row r and column c. Setters only store the three column renderers and the angle
 * content: setData rebuilds the whole table, and the redraw methods re-render cells found by
 * provider key. Browser events go back to the column that owns the clicked cell, with the same
 * context indexes used for rendering.
 */
package com.google.gwt.user.cellview.client;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.dom.client.TableCellElement;
import com.google.gwt.dom.client.TableElement;
import com.google.gwt.dom.client.TableRowElement;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.ProvidesKey;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Матрица ячеек: строки R, столбцы C. Левая верхняя ячейка - произвольное содержимое, первая
 * строка - заголовки столбцов, первый столбец - заголовки строк, остальные ячейки отрисовывает
 * колонка тела по ключу {@link CellKey} (строка, столбец).
 *
 * @param <R> тип строки
 * @param <C> тип столбца
 */
public class CellMatrix<R, C> extends Widget
{
    /**
     * Ресурсы матрицы
     */
    public interface Resources extends ClientBundle
    {
    }

    /**
     * Ключ ячейки тела матрицы: пара (строка, столбец)
     */
    public static class CellKey<R, C>
    {
        /**
         * Immutable pair in which either part may be null; equals and hashCode treat null parts
         * the same way.
         */
        private final R row;
        private final C column;

        public CellKey(R row, C column)
        {
            this.row = row;
            this.column = column;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (!(obj instanceof CellKey))
            {
                return false;
            }
            CellKey<?, ?> other = (CellKey<?, ?>)obj;
            return equal(row, other.row) && equal(column, other.column);
        }

        public C getColumn()
        {
            return column;
        }

        public R getRow()
        {
            return row;
        }

        @Override
        public int hashCode()
        {
            // Combines the parts as 31 × hash(row) + hash(column), using 0 for a null part, so
            // keys that are equal by equals get equal hashes.
            return 31 * (null == row ? 0 : row.hashCode()) + (null == column ? 0 : column.hashCode());
        }

        /**
         * @return ключ с переставленными строкой и столбцом
         */
        public CellKey<C, R> invert()
        {
            // Swaps the parts, and the type parameters with them.
            return new CellKey<C, R>(column, row);
        }

        private static boolean equal(Object a, Object b)
        {
            // Equality that accepts null: two nulls are equal, and a null is never equal to a
            // non-null value.
            return null == a ? null == b : a.equals(b);
        }
    }

    private final ProvidesKey<? super R> rowKeyProvider;
    private final ProvidesKey<? super C> columnKeyProvider;
    private final TableElement table;
    /**
     * Event names already sunk on this widget, collected across all column setters, so a new
     * column causes sinking only when it brings an event not seen before.
     */
    private final Set<String> sunkEvents = new HashSet<String>();

    /**
     * Defensive copies made by setData; positions in these lists are body indexes, one less than
     * the matching table indexes.
     */
    private List<R> rows = new ArrayList<R>();
    private List<C> columns = new ArrayList<C>();
    /**
     * Kept so that setData can restore the angle cell after rebuilding the table.
     */
    private SafeHtml angleContent;
    private Column<R, ?> rowHeaderColumn;
    private Column<C, ?> columnHeaderColumn;
    private Column<CellKey<R, C>, ?> bodyColumn;

    public CellMatrix(ProvidesKey<? super R> rowKeyProvider, ProvidesKey<? super C> columnKeyProvider, Resources resources)
    {
        this.rowKeyProvider = rowKeyProvider;
        this.columnKeyProvider = columnKeyProvider;
        // The table is the widget's own root element, so events sunk on the widget arrive for
        // clicks in any cell.
        table = Document.get().createTableElement();
        setElement(table);
    }

    @Override
    public void onBrowserEvent(Event event)
    {
        super.onBrowserEvent(event);
        EventTarget target = event.getEventTarget();
        // Event targets that are not elements are ignored.
        if (!Element.is(target))
        {
            return;
        }
        Element element = Element.as(target);
        // Walks up from the target to the nearest enclosing td and stops at the table, so a click
        // on content nested inside a cell is credited to that cell.
        while (null != element && element != table && !TableCellElement.TAG_TD.equalsIgnoreCase(element.getTagName()))
        {
            element = element.getParentElement();
        }
        // Reaching null or the table means that no td inside this table encloses the target.
        if (null == element || element == table)
        {
            return;
        }
        TableCellElement td = element.cast();
        TableRowElement tr = td.getParentElement().cast();
        // Table indexes include the header row and column. For example, a click in table row 2,
        // cell 3 maps to body row 1 and body column 2. Cell (0, 0) matches none of the branches
        // below, so events on the angle content reach no column.
        int rowIndex = tr.getRowIndex();
        int columnIndex = td.getCellIndex();
        if (0 == rowIndex && 0 < columnIndex && null != columnHeaderColumn)
        {
            C column = columns.get(columnIndex - 1);
            // The context has row 0 and the body column index, the same values renderColumnHeader
            // uses.
            columnHeaderColumn.onBrowserEvent(new Cell.Context(0, columnIndex - 1, columnKeyProvider.getKey(column)),
                    td, column, event);
        }
        else if (0 < rowIndex && 0 == columnIndex && null != rowHeaderColumn)
        {
            R row = rows.get(rowIndex - 1);
            rowHeaderColumn.onBrowserEvent(new Cell.Context(rowIndex - 1, 0, rowKeyProvider.getKey(row)), td, row,
                    event);
        }
        else if (0 < rowIndex && 0 < columnIndex && null != bodyColumn)
        {
            // The key is rebuilt from the current lists and is equal by equals to the key used
            // when the cell was rendered.
            CellKey<R, C> key = new CellKey<R, C>(rows.get(rowIndex - 1), columns.get(columnIndex - 1));
            bodyColumn.onBrowserEvent(new Cell.Context(rowIndex - 1, columnIndex - 1, key), td, key, event);
        }
    }

    public void redrawCell(R row, C column)
    {
        // Cells are found by provider key rather than by identity, so a new instance with the same
        // key still finds its cell; an unknown row or column redraws nothing.
        int rowIndex = indexOf(rows, row, rowKeyProvider);
        int columnIndex = indexOf(columns, column, columnKeyProvider);
        if (0 <= rowIndex && 0 <= columnIndex)
        {
            renderBodyCell(rowIndex, columnIndex);
        }
    }

    public void redrawColumn(C column)
    {
        int columnIndex = indexOf(columns, column, columnKeyProvider);
        if (0 <= columnIndex)
        {
            // Redraws only the body cells; the column header needs redrawColumnHeader.
            for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++)
            {
                renderBodyCell(rowIndex, columnIndex);
            }
        }
    }

    public void redrawColumnHeader(C column)
    {
        int columnIndex = indexOf(columns, column, columnKeyProvider);
        if (0 <= columnIndex)
        {
            renderColumnHeader(columnIndex);
        }
    }

    public void redrawRow(R row)
    {
        int rowIndex = indexOf(rows, row, rowKeyProvider);
        if (0 <= rowIndex)
        {
            for (int columnIndex = 0; columnIndex < columns.size(); columnIndex++)
            {
                renderBodyCell(rowIndex, columnIndex);
            }
        }
    }

    public void redrawRowHeader(R row)
    {
        int rowIndex = indexOf(rows, row, rowKeyProvider);
        if (0 <= rowIndex)
        {
            renderRowHeader(rowIndex);
        }
    }

    public void setAngleContent(SafeHtml html)
    {
        this.angleContent = html;
        // Before the first setData the table has no rows, so the content is only stored and
        // setData applies it later. A null value is written as empty HTML.
        if (table.getRows().getLength() > 0)
        {
            getCell(0, 0).setInnerSafeHtml(null == html ? new SafeHtmlBuilder().toSafeHtml() : html);
        }
    }

    public void setBodyColumn(Column<CellKey<R, C>, ?> column)
    {
        // None of the column setters redraws anything; the new column takes effect at the next
        // setData or redraw call.
        this.bodyColumn = column;
        sinkCellEvents(column);
    }

    public void setColumnHeaderColumn(Column<C, ?> column)
    {
        this.columnHeaderColumn = column;
        sinkCellEvents(column);
    }

    /**
     * Задаёт строки и столбцы и перерисовывает матрицу целиком
     */
    public void setData(List<R> rows, List<C> columns)
    {
        // Copies the lists so that later changes by the caller do not shift the indexes used by
        // event routing and redraws.
        this.rows = new ArrayList<R>(rows);
        this.columns = new ArrayList<C>(columns);
        while (table.getRows().getLength() > 0)
        {
            table.deleteRow(0);
        }
        // The <= bounds add one extra row and one extra column for the headers. For example, 2
        // rows and 3 columns give 3 table rows of 4 cells each, and empty lists give a single
        // angle cell.
        for (int rowIndex = 0; rowIndex <= this.rows.size(); rowIndex++)
        {
            TableRowElement tr = table.insertRow(-1);
            for (int columnIndex = 0; columnIndex <= this.columns.size(); columnIndex++)
            {
                tr.insertCell(-1);
            }
        }
        // Reapplies the stored angle content now that cell (0, 0) exists.
        setAngleContent(angleContent);
        for (int columnIndex = 0; columnIndex < this.columns.size(); columnIndex++)
        {
            renderColumnHeader(columnIndex);
        }
        for (int rowIndex = 0; rowIndex < this.rows.size(); rowIndex++)
        {
            renderRowHeader(rowIndex);
            for (int columnIndex = 0; columnIndex < this.columns.size(); columnIndex++)
            {
                renderBodyCell(rowIndex, columnIndex);
            }
        }
    }

    public void setRowHeaderColumn(Column<R, ?> column)
    {
        this.rowHeaderColumn = column;
        sinkCellEvents(column);
    }

    private TableCellElement getCell(int tableRow, int tableColumn)
    {
        // Takes raw table indexes, which include the header row and column; callers add 1 to body
        // indexes.
        return table.getRows().getItem(tableRow).getCells().getItem(tableColumn);
    }

    /**
     * Linear scan that compares provider keys with equals. A null key matches a null key, and when
     * keys are duplicated the first index wins. Returns -1 when nothing matches.
     */
    private <T> int indexOf(List<T> list, T value, ProvidesKey<? super T> keyProvider)
    {
        Object key = keyProvider.getKey(value);
        for (int i = 0; i < list.size(); i++)
        {
            Object other = keyProvider.getKey(list.get(i));
            if (null == key ? null == other : key.equals(other))
            {
                return i;
            }
        }
        return -1;
    }

    private void renderBodyCell(int rowIndex, int columnIndex)
    {
        if (null == bodyColumn)
        {
            return;
        }
        // Renders into a new builder and replaces the whole inner HTML of the cell; does nothing
        // when no body column is set.
        CellKey<R, C> key = new CellKey<R, C>(rows.get(rowIndex), columns.get(columnIndex));
        SafeHtmlBuilder sb = new SafeHtmlBuilder();
        bodyColumn.render(new Cell.Context(rowIndex, columnIndex, key), key, sb);
        getCell(rowIndex + 1, columnIndex + 1).setInnerSafeHtml(sb.toSafeHtml());
    }

    private void renderColumnHeader(int columnIndex)
    {
        if (null == columnHeaderColumn)
        {
            return;
        }
        C column = columns.get(columnIndex);
        SafeHtmlBuilder sb = new SafeHtmlBuilder();
        // The context for a column header uses row 0 and carries the provider key, not the column
        // value.
        columnHeaderColumn.render(new Cell.Context(0, columnIndex, columnKeyProvider.getKey(column)), column, sb);
        getCell(0, columnIndex + 1).setInnerSafeHtml(sb.toSafeHtml());
    }

    private void renderRowHeader(int rowIndex)
    {
        if (null == rowHeaderColumn)
        {
            return;
        }
        R row = rows.get(rowIndex);
        SafeHtmlBuilder sb = new SafeHtmlBuilder();
        rowHeaderColumn.render(new Cell.Context(rowIndex, 0, rowKeyProvider.getKey(row)), row, sb);
        getCell(rowIndex + 1, 0).setInnerSafeHtml(sb.toSafeHtml());
    }

    private void sinkCellEvents(Column<?, ?> column)
    {
        // addAll returns true when at least one consumed event is new, and then the whole consumed
        // set is sunk. A null set sinks nothing. Events are never unsunk when a column is
        // replaced.
        Set<String> consumed = column.getCell().getConsumedEvents();
        if (null != consumed && sunkEvents.addAll(consumed))
        {
            CellBasedWidgetImpl.get().sinkEvents(this, consumed);
        }
    }
}
