/*
 * Supplies PostgreSQL-specific SQL text, column type names and a Hibernate dialect to the
 * AbstractDDLDialect base. Most methods only build or return a query string for the caller to run,
 * while dropColumn runs its statement directly on the given connection. Several catalog queries
 * restrict themselves with current_schema() and ignore the schema argument they receive. Table and
 * column names pass through getCanonicalIdentifier, which lowercases them to match how PostgreSQL
 * folds unquoted identifiers. The all-columns and all-tables queries are not available and throw.
 */
package ru.weldalix.core.server.hibernate;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.PostgresPlusDialect;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.server.hibernate.column.ColumnDescription;
import ru.weldalix.core.server.hibernate.index.IndexCondition;

/**
 * Диалект postgresql
 */
public class PostgresqlDDLDialect extends AbstractDDLDialect
{
    /**
     * Lists check constraints of the current schema as name, table and check clause; the schema
     * argument is never used, and ORDER BY 2 sorts by the second select column, the table name.
     */
    private static final String CHECKS_SQL = "SELECT\n" + //
            "  tc.constraint_name CHK_NAME,\n" + //
            "  tc.table_name      CHK_TABLE_NAME,\n" + //
            "  chk.check_clause   CONDITION\n" + //
            "FROM\n" + //
            "  information_schema.table_constraints TC \n" + //
            "  LEFT JOIN information_schema.key_column_usage KCU \n" + //
            "    ON  tc.constraint_catalog = kcu.constraint_catalog \n" + //
            "    AND tc.constraint_schema = kcu.constraint_schema \n" + //
            "    AND tc.constraint_name = kcu.constraint_name \n" + //
            "  LEFT JOIN information_schema.check_constraints chk\n" + //
            "    ON  tc.constraint_catalog = chk.constraint_catalog \n" + //
            "    AND tc.constraint_schema = chk.constraint_schema \n" + //
            "    AND tc.constraint_name = chk.constraint_name \n" + //
            "WHERE\n" + //
            "  1=1\n" + //
            "  AND tc.constraint_type = 'CHECK'\n" + //
            "  AND tc.constraint_schema = current_schema()\n" + //
            "ORDER BY 2";

    /**
     * Gives one row per foreign-key column, joined through referential_constraints to the columns
     * of the referenced unique or primary key; it has no schema filter, so keys from every schema
     * visible in information_schema are returned, sorted by referencing table.
     */
    private static final String IMPORTED_KEYS_SQL = "SELECT\n" + //
            "  tc.constraint_name FK_NAME,\n" + //
            "  tc.table_name      FKTABLE_NAME,\n" + //
            "  kcu.column_name    FKCOLUMN_NAME,\n" + //
            "  ccu.table_name     PKTABLE_NAME,\n" + //
            "  ccu.column_name    PKCOLUMN_NAME \n" + //
            "FROM\n" + //
            "  information_schema.table_constraints TC \n" + //
            "  LEFT JOIN information_schema.key_column_usage KCU \n" + //
            "    ON  tc.constraint_catalog = kcu.constraint_catalog \n" + //
            "    AND tc.constraint_schema = kcu.constraint_schema \n" + //
            "    AND tc.constraint_name = kcu.constraint_name \n" + //
            "  LEFT JOIN information_schema.referential_constraints RC \n" + //
            "    ON  tc.constraint_catalog = rc.constraint_catalog \n" + //
            "    AND tc.constraint_schema = rc.constraint_schema \n" + //
            "    AND tc.constraint_name = rc.constraint_name \n" + //
            "  LEFT JOIN information_schema.constraint_column_usage CCU \n" + //
            "    ON  rc.unique_constraint_catalog = ccu.constraint_catalog \n" + //
            "    AND rc.unique_constraint_schema = ccu.constraint_schema \n" + //
            "    AND rc.unique_constraint_name = ccu.constraint_name \n" + //
            "WHERE\n" + //
            "  tc.constraint_type = 'FOREIGN KEY'\n" + //
            "ORDER BY 2";

    /**
     * The labels mirror JDBC DatabaseMetaData.getIndexInfo; _pg_expandarray turns each index's key
     * array into rows with a 1-based position N, pg_get_indexdef(oid, N, false) renders the N-th
     * key as text, and NOT indisunique turns the unique flag into NON_UNIQUE.
     */
    private static final String INDEXES_SQL = "SELECT\n" + //
            "  n.nspname         TABLE_SCHEM,\n" + //
            "  ct.relname        TABLE_NAME,\n" + //
            "  NOT i.indisunique NON_UNIQUE,\n" + //
            "  ci.relname        INDEX_NAME,\n" + //
            "  1 AS              TYPE,\n" + //
            "  (I.KEYS).N        ORDINAL_POSITION,\n" + //
            "  pg_catalog.pg_get_indexdef(ci.oid, (i.keys).N, FALSE) COLUMN_NAME\n" + //
            "FROM\n" + //
            "  pg_catalog.pg_class CT \n" + //
            "  JOIN pg_catalog.pg_namespace N \n" + //
            "    ON (ct.relnamespace = N.OID) \n" + //
            "  JOIN (SELECT\n" + //
            "      i.indexrelid,\n" + //
            "      i.indrelid,\n" + //
            "      i.indisunique,\n" + //
            "      information_schema._pg_expandarray(i.indkey) AS KEYS \n" + //
            "    FROM\n" + //
            "      pg_catalog.pg_index I\n" + //
            "  ) I \n" + //
            "    ON (ct.oid = i.indrelid) \n" + //
            "  JOIN pg_catalog.pg_class CI \n" + //
            "    ON (ci.oid = i.indexrelid) \n" + //
            "WHERE\n" + //
            "  1=1 \n" + //
            "  AND N.NSPNAME = current_schema()\n" + //
            "ORDER BY table_name, index_name, ordinal_position DESC";
    /**
     * {@inheritDoc}
     */
    @Override
    public void dropColumn(Connection conn, String schema, String tableName, String columnName, boolean cascade)
            throws SQLException
    {
        // Try-with-resources closes the statement. A null schema gives an unqualified name, and
        // names are neither lowercased nor quoted; e.g. schema "s", table "t", column "c", cascade
        // true gives ALTER TABLE s.t DROP COLUMN c CASCADE.
        try (Statement stmt = conn.createStatement())
        {
            String sql = "ALTER TABLE " + (null == schema ? "" : schema + ".") + tableName + " DROP COLUMN "
                    + columnName;
            if (cascade)
            {
                sql = sql + " CASCADE";
            }
            
            stmt.execute(sql);
        }
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getAllCheckInfoQuery(java.lang.String)
     */
    @Override
    public String getAllCheckInfoQuery(String schema)
    {
        // The schema argument is ignored; the query itself filters by current_schema().
        return CHECKS_SQL;
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getAllColumnsQuery(java.lang.String)
     */
    @Override
    public String getAllColumnsQuery(String schema)
    {
        // Throws for any argument, so callers must not request an all-columns query from this
        // dialect.
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getAllImportedKeysInfoQuery(java.lang.String)
     */
    @Override
    public String getAllImportedKeysInfoQuery(String schema)
    {
        // The schema argument is ignored and the query has no schema filter.
        return IMPORTED_KEYS_SQL;
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getAllIndexInfoQuery(java.lang.String)
     */
    @Override
    public String getAllIndexInfoQuery(@Nullable String schema)
    {
        // The schema may be null and is not used; the query filters by current_schema().
        return INDEXES_SQL;
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getAllTablesQuery(java.lang.String)
     */
    @Override
    public String getAllTablesQuery(String schema)
    {
        // Throws for any argument, so callers must not request an all-tables query from this
        // dialect.
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getBitType()
    {
        return "bool";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getBlobType(long length)
    {
        // The length is ignored; binary data of any size maps to an oid large-object reference.
        return "oid";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @CheckForNull
    public String getCanonicalIdentifier(@Nullable String objectName)
    {
        // Null comes back as null; otherwise toLowerCase() uses the default locale, matching the
        // lowercase names PostgreSQL stores for unquoted identifiers.
        if (null == objectName)
        {
            return objectName;
        }
        
        return objectName.toLowerCase();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getChangeColumnTypeQuery(@Nullable String schema, String tableName, String columnName, String typeName)
    {
        // The schema is not used and only the two names are lowercased; e.g. ("Docs", "Title",
        // "text") gives alter table docs alter column title type text.
        String cnTableName = getCanonicalIdentifier(tableName);
        String cnColumnName = getCanonicalIdentifier(columnName);
        return "alter table " + cnTableName + " alter column " + cnColumnName + " type " + typeName;
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getCreateIndexQuery(java.lang.String, boolean, java.lang.String, 
     * ru.weldalix.core.server.hibernate.index.IndexCondition, java.lang.String[])
     */
    @Override
    public String getCreateIndexQuery(String indexName, boolean unique, String table,
            @Nullable IndexCondition indexCondition, String... columns)
    {
        // Index and table names are used as given, without canonicalization.
        String createIndexClause = unique ? "CREATE UNIQUE INDEX " : "CREATE INDEX ";
        // Column names are double-quoted, so PostgreSQL matches them case-sensitively; e.g. name
        // "ix", table "t", columns {"a", "b"} gives CREATE INDEX ix ON t (  "a", "b" ) .
        createIndexClause += indexName + " ON " + table + " (  \"" + StringUtilities.join(columns, "\", \"")+ "\" ) ";
        // A null condition gives a full index; otherwise the condition's SQL follows WHERE, making
        // a partial index.
        return indexCondition == null ? createIndexClause 
                : createIndexClause + " WHERE " + indexCondition.getSql();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCurrentTimestampFunction()
    {
        return "current_timestamp";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCurrentTimestampSelectString()
    {
        return "select now()";
    }

    @Override
    public String getDropTableQuery(@Nullable String schema, String tableName)
    {
        // CASCADE also drops objects that depend on the table, such as views and foreign-key
        // constraints that reference it.
        return "DROP TABLE " + (null == schema ? "" : schema + ".") + tableName + " CASCADE";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dialect getHibernateDialect()
    {
        // Each call creates a new Hibernate dialect instance.
        return new PostgresPlusDialect();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getIndexExistsQuery()
    {
        // The one parameter is compared with the lowercased index name, so it matches only when
        // passed in lowercase.
        return "SELECT * FROM pg_catalog.pg_indexes WHERE lower(indexname) = ? and schemaname = current_schema()";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getIsColumnNullableQuery()
    {
        // A row comes back only when the column is nullable; no row means it is NOT NULL or
        // absent. Parameters are table then column, compared exactly.
        return "SELECT is_nullable " +
               "FROM information_schema.columns where table_name = ? and column_name = ? and table_schema = current_schema() and is_nullable='YES'";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getIsUniqueConstraintExistQuery()
    {
        // Both parameters, table then column, are compared case-insensitively; the join matches
        // constraints by name alone.
        return new StringBuilder("select TC.constraint_name from information_schema.table_constraints TC ")
                .append(" inner join information_schema.constraint_column_usage CC on TC.constraint_name = CC.constraint_name ")
                .append(" where TC.constraint_type = 'UNIQUE' and lower(TC.table_name) = lower(?) and lower(CC.column_name) = lower(?)").toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getNextColumnValueOverOffset(String table, String column, long offset, long value)
    {
        // Example: table "t", column "id", offset 9, value 100 gives SELECT id FROM  t WHERE id >
        // 100 ORDER BY 1 LIMIT 1 OFFSET 9, the tenth value above 100.
        String fmt = "SELECT %s FROM  %s WHERE %s > %d ORDER BY 1 LIMIT 1 OFFSET %d";
        return String.format(fmt, column, table, column, value, offset);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getNumberType()
    {
        // int4 is PostgreSQL's 32-bit integer.
        return "int4";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPrimaryKeyExistsQuery()
    {
        // The table name parameter is compared exactly, so it must be in stored (normally
        // lowercase) form.
        return "select * FROM information_schema.table_constraints where table_name = ? and constraint_schema = current_schema() and constraint_type = 'PRIMARY KEY'";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSetNotNullQuery(String tableName, String columnName, String typeName)
    {
        // The type name is not needed on PostgreSQL and is ignored.
        return "ALTER TABLE " + tableName + " ALTER COLUMN " + columnName + " SET NOT NULL";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSetNullableQuery(String table, ColumnDescription column, boolean isNullable)
    {
        // Only the column name is lowercased; the table name is used as passed.
        String columnName = getCanonicalIdentifier(column.getName());
        return "alter table " + table + " alter column " + columnName + (isNullable ? " DROP NOT NULL" : " SET NOT NULL");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTimestampType()
    {
        return "timestamp";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUniqueConstraintQuery()
    {
        // Has no schema filter and returns one row per column of each unique constraint.
        return "select TC.constraint_name AS CONSTRAINT_NAME, TC.table_name AS TABLE_NAME, CC.column_name AS COLUMN_NAME from information_schema.table_constraints TC inner join information_schema.constraint_column_usage CC on TC.constraint_name = CC.constraint_name where TC.constraint_type = 'UNIQUE'";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getVarcharType(int length)
    {
        return "varchar(" + length + ")";
    }

    @Override
    public String isConstraintExists()
    {
        // pg_constraint is searched across all schemas, with the name compared case-insensitively.
        return "select * FROM pg_catalog.pg_constraint as cnst where lower(cnst.conname) = lower(?)";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String sqlTableExists(String catalog, String schemaName)
    {
        // A null or empty schema falls back to public.
        if (schemaName == null || schemaName.length() == 0)
        {
            schemaName = "public";
        }
        // экранирование кавычек в имени схемы, подставляемом в строковый литерал
        return "select tablename from pg_tables where schemaname = '" + schemaName.replace("'", "''") + "' and lower(tablename) = ?";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean useInputStreamToInsertBlob()
    {
        return false;
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getNextSequenceSelect()
     */
    @Override
    String getNextSequenceSelect()
    {
        // The sequence name is unqualified, so PostgreSQL resolves it through the connection's
        // search path.
        return "select nextval('objectid_sequence')";
    }

}
