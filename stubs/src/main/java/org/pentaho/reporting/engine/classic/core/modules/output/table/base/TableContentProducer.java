// Stand-in for the Pentaho Reporting class TableContentProducer: the content of a logical page as a grid of
// cells for table outputs (HTML, Excel).
package org.pentaho.reporting.engine.classic.core.modules.output.table.base;

import java.util.ArrayList;
import java.util.List;

import org.pentaho.reporting.engine.classic.core.layout.model.LogicalPageBox;

/**
 * Страница отчёта в виде сетки ячеек: строка заголовка, строки "подпись: значение", заголовки колонок,
 * строки таблицы.
 */
public class TableContentProducer
{
    public static final int TITLE = 0;
    public static final int LABEL = 1;
    public static final int COLUMN_HEADER = 2;
    public static final int DATA = 3;
    public static final int SUMMARY = 4;

    private final List<Object[]> rows = new ArrayList<Object[]>();
    private final List<Integer> kinds = new ArrayList<Integer>();
    private final int columnCount;

    /**
     * This stub builds the grid directly from the page's title, label lines and rows. Pentaho
     * Reporting derives it from the positions of the laid-out boxes.
     */
    public TableContentProducer(LogicalPageBox page)
    {
        columnCount = Math.max(page.getColumnLabels().length, 2);
        if (page.getTitle() != null && !page.getTitle().isEmpty())
        {
            add(new Object[] { page.getTitle() }, TITLE);
        }
        for (Object[] line : page.getHeaderLines())
        {
            add(line, LABEL);
        }
        add(page.getColumnLabels(), COLUMN_HEADER);
        for (int i = 0; i < page.getRows().size(); i++)
        {
            add(page.getRows().get(i), page.isSummaryRow(i) ? SUMMARY : DATA);
        }
    }

    private void add(Object[] row, int kind)
    {
        rows.add(row);
        kinds.add(kind);
    }

    public int getRowCount()
    {
        return rows.size();
    }

    public int getColumnCount()
    {
        return columnCount;
    }

    /** Число заполненных ячеек строки (заголовок - одна ячейка на всю ширину). */
    public int getCellCount(int row)
    {
        return rows.get(row).length;
    }

    public Object getContent(int row, int column)
    {
        Object[] cells = rows.get(row);
        return column < cells.length ? cells[column] : null;
    }

    /** Вид строки: {@link #TITLE}, {@link #LABEL}, {@link #COLUMN_HEADER}, {@link #DATA}, {@link #SUMMARY}. */
    public int getRowKind(int row)
    {
        return kinds.get(row);
    }
}
