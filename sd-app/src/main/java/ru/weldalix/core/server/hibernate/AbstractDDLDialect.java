/*
 * Supplies default SQL fragments and behaviour shared by DDLDialect implementations. These are
 * upper-cased identifiers, plain drop and rename statements, FOR UPDATE clauses, an index
 * condition built from the value alone and an empty Lucene settings hook. Subclasses must supply
 * getNextSequenceSelect, which getNextSequenceValue runs on the caller's connection to read a
 * single long.
 */
package ru.weldalix.core.server.hibernate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import org.apache.lucene.store.jdbc.JdbcDirectorySettings;

import ru.weldalix.core.server.hibernate.index.IndexConditionImpl;

/**
 * Базовая реализация диалектов для DDL
 */
public abstract class AbstractDDLDialect implements DDLDialect
{
    @Override
    @CheckForNull
    public String getCanonicalIdentifier(@Nullable String objectName)
    {
        // Null passes through so that callers can canonicalize optional names. For example,
        // "myTable" becomes "MYTABLE".
        if (null == objectName)
            return null;
        // Cтандарт требует, чтобы имена, которые не закавычены, переводились в верхний регистр
        return objectName.toUpperCase();
    }

    @Override
    public String getCascadeConstraintsString()
    {
        return "";
    }

    @Override
    public String getDropConstraintQuery(@Nullable String schema, String tableName, String constraintName)
    {
        // With schema "app", table "T" and constraint "FK1" this gives "alter table app.T drop
        // constraint FK1". A null schema leaves out the prefix.
        return "alter table " + (null == schema ? "" : schema + ".") + tableName + " drop constraint " + constraintName;
    }

    @Override
    public String getDropIndexQuery(String tableName, String idxName)
    {
        // The table name is not used, and the index is addressed by its name alone.
        return "drop index " + idxName;
    }

    @Override
    public String getForUpdateNowaitString()
    {
        // With no separate NOWAIT form, the plain lock clause is reused, so such queries wait for
        // locks.
        return getForUpdateString();
    }

    @Override
    public String getForUpdateString()
    {
        // The leading space lets the clause be appended directly to a select.
        return " for update";
    }

    @Override
    public IndexConditionImpl getIndexCondition(String[] indexColumns, String valueColumn, Object value)
    {
        // The index columns are ignored here. The condition keeps only the value column and the
        // value.
        return new IndexConditionImpl(valueColumn, value);
    }

    @Override
    public long getNextSequenceValue(Connection connection) throws SQLException
    {
        try (PreparedStatement pstmt = connection.prepareStatement(getNextSequenceSelect());
             ResultSet r = pstmt.executeQuery())
        {
            if (r.next())
            {
                return r.getLong(1);
            }
            else
            {
                // An empty result yields 0 rather than an error.
                return 0;
            }
        }
    }

    @Override
    public String getRenameColumnQuery(String tableName, String oldColumnName, String newColumnName)
    {
        return "alter table " + tableName + " rename column " + oldColumnName + " to " + newColumnName;
    }

    @Override
    public String getRenameIndexQuery(String table, String oldName, String newName)
    {
        // The table argument is not used in the statement.
        return "alter index " + oldName + " rename to " + newName;
    }

    @Override
    public String getRenameTableQuery(String oldTableName, String newTableName)
    {
        return "alter table " + oldTableName + " rename to " + newTableName;
    }

    /**
     * Обертка для обьекта
     */
    @Override
    public String getStringValue(Object value)
    {
        // Null becomes an empty string, and any other value uses its toString.
        return value != null ? value.toString() : "";
    }

    @Override
    public void processSettings(JdbcDirectorySettings settings)
    {
        // empty
    }

    @Override
    public boolean supportsForUpdate()
    {
        return true;
    }

    @Override
    public boolean useInputStreamToInsertBlob()
    {
        return true;
    }

    /**
     * Получение sql-выражения для получения следующего значения последовательности.
     */
    abstract String getNextSequenceSelect();
}
