/*
 * Each method pairs a column name with a fixed java.sql.Types code and returns a new
 * ColumnDescription for further chained setup.
 */
package ru.weldalix.core.server.hibernate.column;

import java.sql.Types;

import javax.annotation.Nonnull;

import ru.weldalix.core.server.hibernate.DDLTool;

/**
 * Фабрика для создания объектов ColumnDescription (описаний колонок)
 */
public class ColumnDescriptions
{
    public static ColumnDescription bigint(@Nonnull String name)
    {
        return new ColumnDescription(name, Types.BIGINT);
    }

    public static ColumnDescription blob(@Nonnull String name)
    {
        return new ColumnDescription(name, Types.BLOB);
    }

    public static ColumnDescription booleanColumn(@Nonnull String name)
    {
        return new ColumnDescription(name, Types.BOOLEAN);
    }

    public static ColumnDescription clob(@Nonnull String name)
    {
        return new ColumnDescription(name, Types.CLOB);
    }

    public static ColumnDescription date(@Nonnull String name)
    {
        return new ColumnDescription(name, Types.DATE);
    }

    public static ColumnDescription dateTime(@Nonnull String name)
    {
        return new ColumnDescription(name, Types.TIMESTAMP);
    }

    public static ColumnDescription doubleColumn(@Nonnull String name)
    {
        return new ColumnDescription(name, Types.DOUBLE);
    }

    public static ColumnDescription flexText(@Nonnull String name)
    {
        // Picks the text type per call: CLOB when DDLTool reports Oracle, otherwise LONGVARCHAR.
        // The result follows the DDLTool state at the moment of the call.
        return DDLTool.isOracle() ? clob(name) : longVarchar(name);
    }

    public static ColumnDescription integer(@Nonnull String name)
    {
        return new ColumnDescription(name, Types.BIGINT);
    }

    public static ColumnDescription longVarchar(@Nonnull String name)
    {
        return new ColumnDescription(name, Types.LONGVARCHAR);
    }

    public static ColumnDescription string(@Nonnull String name)
    {
        // Leaves the length at the Hibernate Column default; use the two-argument overload to set
        // it.
        return new ColumnDescription(name, Types.VARCHAR);
    }

    public static ColumnDescription string(@Nonnull String name, int length)
    {
        // Example: string("code", 50) gives a VARCHAR column whose length 50 is passed to the
        // dialect in getTypeName.
        return new ColumnDescription(name, Types.VARCHAR).setLength(length);
    }
}
