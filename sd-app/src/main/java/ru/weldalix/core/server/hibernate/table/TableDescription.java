/*
 * Holds a table name and an ordered, mutable list of column descriptions that the table utilities
 * read to build CREATE TABLE. Columns can be given at construction, replaced wholesale by
 * setColumns, or appended by addColumn, which returns the same object so calls chain.
 */
package ru.weldalix.core.server.hibernate.table;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import ru.weldalix.commons.server.utils.FunctionUtils;
import ru.weldalix.core.server.hibernate.column.ColumnDescription;
import ru.weldalix.metainfo.shared.elements.HasName;

/**
 * Таблица
 */
public class TableDescription implements HasName
{
    public static final String COLUMNS = "columns";

    /**
     * Function mapping a table to its column collection, looked up by the property name held in
     * COLUMNS.
     */
    public static final Function<TableDescription, Collection<ColumnDescription>> toColumns =
        FunctionUtils.toCollection(TableDescription.class, ColumnDescription.class, COLUMNS);

    private String name;

    private List<ColumnDescription> columns = Lists.newArrayList();

    /**
     * This constructor keeps the empty list from the field initializer, so addColumn works right
     * away.
     */
    public TableDescription(String name) {
        this.name = name;
    }

    /** Конструктор из имени таблицы и набора колонок */
    public TableDescription(String name, ColumnDescription...columns)
    {
        this.name = name;
        setColumns(columns);
    }

    /** Конструктор из имени таблицы и списка колонок */
    public TableDescription(String name, List<ColumnDescription> columns)
    {
        this.name = name;
        setColumns(columns);
    }

    /** Добавляет колонку */
    public TableDescription addColumn(ColumnDescription column)
    {
        this.columns.add(column);
        return this;
    }

    /** Возвращает колонки */
    public List<ColumnDescription> getColumns()
    {
        // Returns the internal list itself, so changes made through it change the table.
        return columns;
    }

    /** Возвращает имя таблицы */
    @Override
    public String getName()
    {
        return name;
    }

    /** Устанавливает колонки */
    public TableDescription setColumns(ColumnDescription... columns)
    {
        // Copies the array into a new list, so later changes to the caller's array do not affect
        // the table and addColumn can still append.
        this.columns = Lists.newArrayList(columns);
        return this;
    }

    /** Устанавливает колонки */
    public TableDescription setColumns(List<ColumnDescription> columns)
    {
        this.columns = Lists.newArrayList(columns);
        return this;
    }

    /** Устанавливает имя таблицы */
    public void setName(String name)
    {
        this.name = name;
    }
}
