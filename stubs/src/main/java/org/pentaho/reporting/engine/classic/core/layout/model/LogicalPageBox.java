// Stand-in for the Pentaho Reporting class LogicalPageBox: the laid-out content of one logical page (title,
// lines above the table, column headers and table rows).
package org.pentaho.reporting.engine.classic.core.layout.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Содержимое логической страницы: заголовок, строки "подпись: значение", заголовки колонок и строки
 * таблицы (обычные и итоговые).
 */
public class LogicalPageBox
{
    private final String title;
    private final List<Object[]> headerLines = new ArrayList<Object[]>();
    private final String[] columnLabels;
    private final List<Object[]> rows = new ArrayList<Object[]>();
    private final List<Boolean> summary = new ArrayList<Boolean>();
    private final TimeZone timeZone;

    public LogicalPageBox(String title, String[] columnLabels, TimeZone timeZone)
    {
        this.title = title;
        this.columnLabels = columnLabels;
        this.timeZone = timeZone;
    }

    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    /**
     * Текст значения: даты - в часовом поясе отчёта, массивы - через запятую, null - пустая строка.
     */
    public String getText(Object value)
    {
        if (value == null)
        {
            return "";
        }
        if (value instanceof Date)
        {
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            format.setTimeZone(timeZone);
            return format.format((Date)value);
        }
        if (value instanceof Object[])
        {
            StringBuilder text = new StringBuilder();
            for (Object item : (Object[])value)
            {
                text.append(text.length() > 0 ? ", " : "").append(getText(item));
            }
            return text.toString();
        }
        return value.toString();
    }

    public String getTitle()
    {
        return title;
    }

    /** Строки над таблицей: массивы {подпись, значение}. */
    public List<Object[]> getHeaderLines()
    {
        return headerLines;
    }

    public void addHeaderLine(String label, Object value)
    {
        headerLines.add(new Object[] { label, value });
    }

    public String[] getColumnLabels()
    {
        return columnLabels;
    }

    public List<Object[]> getRows()
    {
        return rows;
    }

    public void addRow(Object[] row, boolean summaryRow)
    {
        rows.add(row);
        summary.add(summaryRow);
    }

    /** Итоговая ли строка таблицы. */
    public boolean isSummaryRow(int row)
    {
        return summary.get(row);
    }
}
