package ru.weldalix.core.server.hquery.impl;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HProperty;

/**
 * Базовая поддержка "колонки".
 */
public class HColumnImpl implements HColumn
{
    /**
     * Колонка-предок, от которой строится путь к данной колонке.
     */
    protected HColumn other;

    /**
     * Колонка.
     */
    protected String column;

    /**
     * Алиас колонки.
     */
    @CheckForNull
    protected String alias;

    /**
     * Конструктор. Создаёт объект без алиаса.
     * 
     * @param column
     *            колонка.
     */
    public HColumnImpl(String column)
    {
        this(column, null);
    }

    /**
     * Конструктор.
     * 
     * @param column
     *            колонка.
     * @param alias
     *            алиас колонки.
     */
    public HColumnImpl(String column, @Nullable String alias)
    {
        this.column = column;
        this.alias = alias;
    }

    /**
     * Конструктор. Создаёт объект с указанием предка.
     * 
     * @param other
     *            колонка-предок.
     * @param column
     *            колонка.
     * @param alias
     *            алиас колонки.
     */
    HColumnImpl(HColumn other, String column, @Nullable String alias)
    {
        this.other = other;
        this.column = column;
        this.alias = alias;
    }

    @Override
    public String getAlias()
    {
        // Never returns null; a missing alias reads as the empty string, which toString treats as
        // "no alias".
        return alias != null ? alias : "";
    }

    @Override
    public HProperty getProperty(String property)
    {
        return new HPropertyImpl(this, property, null);
    }

    @Override
    public HProperty getProperty(String property, String alias)
    {
        return new HPropertyImpl(this, property, alias);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        if (other != null)
        {
            // The parent is referenced by its alias when it has one, otherwise by its full
            // rendered text, giving a path like "parent.column".
            sb.append(StringUtilities.isEmpty(other.getAlias()) ? other.toString() : other.getAlias());
            sb.append('.');
        }
        sb.append(column);
        // " as alias" is appended only for a non-empty alias.
        if (!StringUtilities.isEmpty(getAlias()))
        {
            sb.append(" as ").append(getAlias());
        }
        return sb.toString();
    }
}
