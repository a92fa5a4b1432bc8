/*
 * Single-column primary key rendered as a separate clause; its name is optional and set
 * afterwards.
 */
package ru.weldalix.core.server.hibernate.constraint;

import com.google.common.base.Function;

import javax.annotation.Nonnull;

import ru.weldalix.commons.server.utils.FunctionUtils;
import ru.weldalix.core.server.hibernate.DDLDialect;

/**
 * Первичный ключ
 */
public class PrimaryKeyConstraint implements Constraint
{
    public static final String COLUMN_NAME = "columnName";

    public static final Function<PrimaryKeyConstraint, String> toColumnName =
        FunctionUtils.toProperty(PrimaryKeyConstraint.class, String.class, COLUMN_NAME);
    private String columnName;

    /**
     * Stays null unless setName is called; getConstraintSQL does not use it.
     */
    private String name;

    /**
     * @param columnName - название колонки с первичным ключом
     */
    public PrimaryKeyConstraint(@Nonnull String columnName)
    {
        this.columnName = columnName;
    }

    /**
     * Возвращает название колонки с первичным ключом.
     */
    public String getColumnName()
    {
        return columnName;
    }

    @Override
    public String getConstraintSQL(@Nonnull DDLDialect dialect)
    {
        // Inserts the column name as given and leaves the dialect unused, so "id" gives "primary
        // key (id)".
        return "primary key (" + columnName + ")";
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public boolean isInline()
    {
        // Not inline, so ColumnDescription.getConstraints(true) leaves it out.
        return false;
    }

    public void setName(String name)
    {
        this.name = name;
    }

}
