/*
 * Wraps a Swing DefaultTableModel for report scripts. Table operations are passed to the wrapped
 * model, and a parallel list of column names lets rows be read and written by column name. The
 * wrapper also collects the report values attached to the table. Row views hold only an index and
 * read through the wrapper, so they always see the table's current contents. The two olap methods
 * group the rows with Groovy closures and aggregate each group with another closure. Each returns
 * a new wrapper over a freshly built table: one a key/value list, the other a pivot with a bold
 * header row.
 */
package ru.weldalix.reports.server.script;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import groovy.lang.Closure;

import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.shared.CaseInsensitiveList;
import ru.weldalix.reports.server.objects.HasReportValues;
import ru.weldalix.reports.server.objects.ReportImageValue;
import ru.weldalix.reports.server.objects.ReportValue;

import sun.awt.image.ToolkitImage;

/**
 * Обертка для TableModel.
 */
public class TableModelWrapper extends AbstractTableModel implements ITableModelWrapper, HasReportValues
{
    private static final long serialVersionUID = -1015914829479852537L;

    /**
     * Обертка для строки с методами получения данных по имени колонки {@link TableModelWrapper}
     */
    public class TableModelRow implements ITableModelWrapper.ITableModelRow
    {
        /**Индекс строки*/
        int rowIndex;

        public TableModelRow(int rowIndex)
        {
            this.rowIndex = rowIndex;
        }

        /**
         * Looks the name up in the wrapper's column list and reads the cell from the wrapped
         * table; a name that is not in the list gives null instead of an exception.
         */
        public Object get(String key)
        {
            int columnIndex = columns.indexOf(key);
            return columnIndex >= 0 ? getValueAt(rowIndex, columnIndex) : null;
        }

        /**
         * An unknown name first gets a new column, so writing to a fresh key widens the whole
         * table; the index is looked up afterwards so it points at that new column.
         */
        public void set(String key, Object v)
        {
            if(!columns.contains(key))
            {
                addColumn(key);
            }
            int columnIndex = columns.indexOf(key);
            setValueAt(v, rowIndex, columnIndex);
        }
    }

    public static final Logger logger = LoggerFactory.getLogger(TableModelWrapper.class);

    /**Список имен колонок {@link TableModelWrapper}*/
    private final CaseInsensitiveList columns;
    /**Обернутая таблица*/
    private final DefaultTableModel wrapped;
    /**Список значений отчета*/
    private ArrayList<ReportValue> values = Lists.newArrayList();

    public TableModelWrapper()
    {
        this(new DefaultTableModel());
    }

    /**
     * Column names are copied once from the wrapped model; the list stays aligned with its column
     * indexes only while later columns are added through addColumn and not on the wrapped model
     * directly.
     */
    public TableModelWrapper(DefaultTableModel wrapped)
    {
        this.wrapped = wrapped;
        columns = getColumnNames(wrapped);
    }

    @Override
    public TableModelWrapper addColumn(String columnName)
    {
        // Adds the column to the wrapped model and to the name list in the same order, so a name's
        // position in the list equals its column index.
        wrapped.addColumn(columnName);
        columns.add(columnName);
        return this;
    }

    @Override
    public TableModelWrapper addColumns(Collection<String> columns)
    {
        for(String column : columns)
        {
            addColumn(column);
        }
        return this;
    }

    public void addRow(Vector<?> rowData)
    {
        wrapped.addRow(rowData);
    }

    @Override
    public void addTableModelListener(TableModelListener l)
    {
        wrapped.addTableModelListener(l);
    }

    @Override
    public TableModelWrapper addValue(String code, Object value)
    {
        // Null and Serializable values are stored as they are; anything else goes through
        // mapToCustomReportValue, which accepts only images and throws FxException otherwise.
        ReportValue rv = value == null || value instanceof Serializable
                ? new ReportValue(code, value)
                : mapToCustomReportValue(code, value);
        values.add(rv);
        return this;
    }

    /**
     * Removes the report values and every row but keeps the columns and their names.
     */
    public void clearData()
    {
        values.clear();
        wrapped.getDataVector().clear();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        return wrapped.getColumnClass(columnIndex);
    }

    @Override
    public int getColumnCount()
    {
        return wrapped.getColumnCount();
    }

    @Override
    public String getColumnName(int columnIndex)
    {
        return wrapped.getColumnName(columnIndex);
    }

    @Override
    public ArrayList<ReportValue> getReportValues()
    {
        // Returns the live list, so a caller that adds to it changes this wrapper's values.
        return values;
    }

    @Override
    public int getRowCount()
    {
        return wrapped.getRowCount();
    }

    /**
     * Возвращает список строк таблицы в виде массива полей с соответствующими именам значениями
     */
    public List<TableModelRow> getRows()
    {
        // Views are built for the current row count and store only indexes; rows inserted, moved
        // or cleared later change what an existing view reads.
        List<TableModelRow> list = Lists.newArrayList();
        for(int row = 0; row < wrapped.getRowCount(); row++)
        {
            list.add(new TableModelRow(row));
        }
        return list;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        return wrapped.getValueAt(rowIndex, columnIndex);
    }

    public void insertRow(int row, Vector<?> rowData)
    {
        wrapped.insertRow(row, rowData);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return wrapped.isCellEditable(rowIndex, columnIndex);
    }

    // --------------------------------- Transformations ------------------------------ //

    public void moveRow(int start, int end, int to)
    {
        wrapped.moveRow(start, end, to);
    }

    /**
     * Groups rows by the value groupX returns for each row and calls aggregate once per group with
     * that group's list of TableModelRow objects. It returns a key/value table in the order keys
     * were first seen. For example, keys a, b, a over three rows with aggregate { it.size() } give
     * rows (a, 2) and (b, 1).
     */
    public TableModel olap(Closure<Object> groupX, Closure<Object> aggregate)
    {
        // group data
        DefaultTableModel result = new DefaultTableModel();

        LinkedHashMap<Object, Collection<Object>> groups = getGroups(groupX);
        LinkedHashMap<Object, Object> aggregation = aggregate(groups, aggregate);

        result.addColumn("key");
        result.addColumn("value");

        for(Map.Entry<Object, Object> entry : aggregation.entrySet())
        {
            result.addRow(new Object[] {entry.getKey(), entry.getValue()});
        }

        return new TableModelWrapper(result);
    }

    /**
     * Each distinct, sorted tuple of groupX results becomes a row and each distinct, sorted groupY
     * result becomes a column, with row 0 holding bold titles. A cell is aggregate called on the
     * rows matching both; a combination with no rows still calls aggregate, with an empty list.
     * For example, one x closure titled Region giving North or South and groupY giving 1 or 2
     * yield the header Region, 1, 2 and rows such as North, agg(North and 1), agg(North and 2).
     */
    public TableModel olap(Map<String, Closure<Comparable>> groupX, Closure<Comparable> groupY, Closure<Object> aggregate)
    {
        // pivot data
        DefaultTableModel result = new DefaultTableModel();

        // Header titles come from groupX.keySet() and tuples from groupX.values(), so both rely on
        // the map iterating its keys and values in matching order.
        TreeSet<List<Comparable>> xValues = getValues(Lists.newArrayList(groupX.values()));
        TreeSet<List<Comparable>> yValues = getValues(Lists.newArrayList(groupY));
        // Group keys are the x values followed by the y value, the same layout as the lookup key
        // built below, and lists compare by elements, so that lookup finds them.
        Map<List<Comparable>, Collection<Object>> groups = getGroups(Lists.newArrayList(
                Iterables.concat(groupX.values(), Lists.newArrayList(groupY))));

        addHeader(result, groupX, yValues);

        for(List<Comparable> x : xValues)
        {
            Vector<Object> rowData = new Vector<Object>();
            rowData.addAll(x);

            for(List<Comparable> y : yValues)
            {
                List<Comparable> key = Lists.newArrayList(Iterables.concat(x, y));
                rowData.add(aggregate.call(groups.containsKey(key) ? groups.get(key) : Lists.<Object>newArrayList()));
            }

            result.addRow(rowData);
        }

        return new TableModelWrapper(result);
    }

    @Override
    public void removeTableModelListener(TableModelListener l)
    {
        wrapped.removeTableModelListener(l);
    }

    @Override
    public void setReportValues(ArrayList<ReportValue> values)
    {
        this.values = values;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        wrapped.setValueAt(aValue, rowIndex, columnIndex);
    }

    private void addHeader(DefaultTableModel table, Map<String, Closure<Comparable>> groupX, TreeSet<List<Comparable>> yValues)
    {
        int index = 0;
        // The empty row is added before any column so that each addColumn pads it to the new width
        // and setValueAt has a cell at row 0.
        table.addRow(new Object[] {});
        for(String xTitle : groupX.keySet())
        {
            table.addColumn("x" + index);
            table.setValueAt("<b>" + xTitle + "</b>", 0, index++);
        }

        for(List<Comparable> yTitle : yValues)
        {
            table.addColumn("x" + index);
            // Each y tuple comes from the single groupY closure and so has exactly one element.
            table.setValueAt("<b>" + yTitle.get(0) + "</b>", 0, index++);
        }
    }

    /**
     * Keeps the groups' iteration order and calls the closure exactly once per group.
     */
    private <T> LinkedHashMap<T, Object> aggregate(Map<T, Collection<Object>> groups, Closure<Object> aggregate)
    {
        LinkedHashMap<T, Object> result = Maps.newLinkedHashMap();
        for(Map.Entry<T, Collection<Object>> entry : groups.entrySet())
        {
            result.put(entry.getKey(), aggregate.call(entry.getValue()));
        }

        return result;
    }

    // ------------------------------------- Service ---------------------------------- //

    private CaseInsensitiveList getColumnNames(DefaultTableModel tableModel)
    {
        CaseInsensitiveList names = new CaseInsensitiveList();

        for(int i = 0; i < tableModel.getColumnCount(); i++)
        {
            names.add(tableModel.getColumnName(i));
        }

        return names;
    }

    /**
     * Keys keep first-seen order through LinkedHashMap; a null result from groupX is allowed and
     * forms its own group.
     */
    private LinkedHashMap<Object, Collection<Object>> getGroups(Closure<Object> groupX)
    {
        LinkedHashMap<Object, Collection<Object>> groups = Maps.newLinkedHashMap();
        for(TableModelRow row : getRows())
        {
            Object value = groupX.call(row);

            if(!groups.containsKey(value))
            {
                groups.put(value, Lists.newArrayList());
            }

            groups.get(value).add(row);
        }
        return groups;
    }

    /**
     * Works like the single-closure grouping but keys each row by the list of every closure's
     * result for it.
     */
    private Map<List<Comparable>, Collection<Object>> getGroups(List<Closure<Comparable>> groups)
    {
        Map<List<Comparable>, Collection<Object>> values = Maps.newLinkedHashMap();

        Function<TableModelWrapper.TableModelRow, List<Comparable>> toGroupValues = toGroupValues(groups);

        for(TableModelRow row : getRows())
        {
            List<Comparable> value = toGroupValues.apply(row);

            if(!values.containsKey(value))
            {
                values.put(value, Lists.<Object>newArrayList());
            }

            values.get(value).add(row);
        }

        return values;
    }

    /**
     * The TreeSet both sorts the tuples and drops any that the comparator ranks equal, leaving one
     * entry per distinct combination.
     */
    private TreeSet<List<Comparable>> getValues(List<Closure<Comparable>> closures)
    {
        TreeSet<List<Comparable>> values = Sets.newTreeSet(listComparator());
        values.addAll(Collections2.transform(getRows(), toGroupValues(closures)));
        return values;
    }

    private Comparator<List<Comparable>> listComparator()
    {
        return new Comparator<List<Comparable>>()
        {
            @Override
            public int compare(List<Comparable> o1, List<Comparable> o2)
            {
                // Lists are ordered by length first, then element by element. The same reference
                // or two nulls count as equal, a null sorts before any value, and other values use
                // compareTo, so values at one position must be mutually comparable. For example,
                // [null] comes before ["a"], and ["b"] comes before ["a", "a"].
                if(o1.size() != o2.size())
                {
                    return o1.size() - o2.size();
                }
                else
                {
                    for(int i = 0; i < o1.size(); i++)
                    {
                        Comparable v1 = o1.get(i);
                        Comparable v2 = o2.get(i);

                        if(v1 != v2)
                        {
                            if(v1 == null || v2 == null)
                            {
                                return v1 == null ? -1 : 1;
                            }

                            int local = v1.compareTo(v2);

                            if(local != 0)
                            {
                                return local;
                            }
                        }
                    }
                    return 0;
                }
            }
        };
    }

    /**
     * Reached only for non-null values that are not Serializable; a ToolkitImage is converted
     * through its BufferedImage, and a BufferedImage is wrapped directly.
     */
    private ReportValue mapToCustomReportValue(String code, Object obj)
    {
        if(obj instanceof ToolkitImage)
        {
            ToolkitImage img = (ToolkitImage)obj;
            return new ReportImageValue(code, img.getBufferedImage());
        }
        else if(obj instanceof BufferedImage)
        {
            BufferedImage img = (BufferedImage)obj;
            return new ReportImageValue(code, img);
        }
        else
            throw new FxException("Can not serialize object " + obj + " with class " + obj.getClass());
    }

    /**
     * Calls the closures in list order on the row, so each result has one element per closure, in
     * that order.
     */
    private Function<TableModelWrapper.TableModelRow, List<Comparable>> toGroupValues(
            final List<Closure<Comparable>> groups)
    {
        return new Function<TableModelWrapper.TableModelRow, List<Comparable>>()
        {
            @Override
            public List<Comparable> apply(TableModelRow input)
            {
                List<Comparable> result = Lists.newArrayList();
                for(Closure<Comparable> group : groups)
                {
                    result.add(group.call(input));
                }
                return result;
            }
        };
    }

}
