/*
 * Supplies the Oracle-specific SQL used by the schema-maintenance layer. This covers fixed catalog
 * queries that read the tables, columns, checks, indexes and keys of the user's schema, builders
 * for ALTER, CREATE INDEX and DROP statements, and column type names. Most methods only return
 * text for the caller to run; dropColumn alone executes a statement on the given connection.
 * Booleans are stored as number(1,0) and written as 1 or 0 by getStringValue, so those two must
 * change together. processSettings rewrites the Lucene JDBC directory settings in place so that
 * each file entry uses an Oracle index output class.
 */
package ru.weldalix.core.server.hibernate;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.lucene.store.jdbc.JdbcDirectorySettings;
import org.apache.lucene.store.jdbc.JdbcFileEntrySettings;
import org.apache.lucene.store.jdbc.index.FileJdbcIndexOutput;
import org.apache.lucene.store.jdbc.index.RAMAndFileJdbcIndexOutput;
import org.apache.lucene.store.jdbc.index.RAMJdbcIndexOutput;
import org.apache.lucene.store.jdbc.index.oracle.OracleFileJdbcIndexOutput;
import org.apache.lucene.store.jdbc.index.oracle.OracleRAMAndFileJdbcIndexOutput;
import org.apache.lucene.store.jdbc.index.oracle.OracleRAMJdbcIndexOutput;
import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.Oracle10gDialect;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.server.hibernate.column.ColumnDescription;
import ru.weldalix.core.server.hibernate.index.IndexCondition;
import ru.weldalix.core.server.hibernate.index.IndexConditionImpl;
import ru.weldalix.core.server.hibernate.index.OracleIndexConditionImpl;

public class OracleDDLDialect extends AbstractDDLDialect
{

    /**
     * Lists user-named check constraints with their condition text, leaving out constraints whose
     * names start with BIN; rows are sorted by table name, then constraint name.
     */
    public static final String CHECKS_SQL = "SELECT\n" +
                                            "  ch.constraint_name  CHK_NAME,\n" +
                                            "  ch.table_name       CHK_TABLE_NAME,\n" +
                                            "  ch.search_condition CONDITION\n" +
                                            "FROM\n" +
                                            "  sys.user_constraints CH \n" +
                                            "WHERE\n" +
                                            "  1=1 \n" +
                                            "  AND constraint_type = 'C' \n" +
                                            "  AND generated = 'USER NAME'\n" +
                                            "  AND constraint_name NOT LIKE 'BIN%'\n" +
                                            "ORDER BY 2, 1";
    /**
     * Column aliases follow the JDBC column-metadata names, so the result can be read like
     * getColumns output. DATA_TYPE maps the listed Oracle type names to numeric codes, giving DATE
     * and TIMESTAMP(6) the same code and any other type 1111. COLUMN_SIZE uses the declared
     * precision when it is set; otherwise character types report CHAR_LENGTH, NUMBER reports 0 and
     * the rest report data_length. DECIMAL_DIGITS is -127 for a NUMBER with no precision, else the
     * scale. Only columns owned by the session's current schema are returned.
     */
    private static final String COLUMNS_SQL = "SELECT\n" +
                                              "  NULL AS table_cat,\n" +
                                              "  t.owner AS table_schem,\n" +
                                              "  t.TABLE_NAME AS TABLE_NAME,\n" +
                                              "  t.COLUMN_NAME AS COLUMN_NAME,\n" +
                                              "  DECODE (t.data_type, \n" +
                                              "      'VARCHAR2', 12, 'NUMBER', 3, 'LONG', -1, 'DATE', 93, \n" +
                                              "      'BLOB', 2004, 'CLOB', 2005, 'TIMESTAMP(6)', 93, 1111) AS DATA_TYPE,\n" +
                                              "      t.data_type\tAS TYPE_NAME,\n" +
                                              "      DECODE (t.data_precision, NULL, \n" +
                                              "      DECODE (t.data_type, \n" +
                                              "        'CHAR', t.CHAR_LENGTH, 'VARCHAR', t.CHAR_LENGTH, \n" +
                                              "        'VARCHAR2', t.CHAR_LENGTH, 'NVARCHAR2', t.CHAR_LENGTH, \n" +
                                              "        'NCHAR', t.CHAR_LENGTH, 'NUMBER', 0, t.data_length), \n" +
                                              "      t.data_precision) AS COLUMN_SIZE,\n" +
                                              "  DECODE (t.data_type, 'NUMBER', \n" +
                                              "      DECODE (t.data_precision, NULL, -127, t.data_scale), t.data_scale) AS DECIMAL_DIGITS,\n" +
                                              "  t.column_id AS ordinal_position,\n" +
                                              "  DECODE (t.NULLABLE, 'N', 'NO', 'YES') AS is_nullable \n" +
                                              "FROM\n" +
                                              "  all_tab_columns t \n" +
                                              "WHERE\n" +
                                              "  t.owner = sys_context( 'userenv', 'current_schema' )\n" +
                                              "ORDER BY\n" +
                                              "  table_schem,\n" +
                                              "  TABLE_NAME,\n" +
                                              "  ordinal_position";
    /**
     * Returns one row per index column from the user's own indexes; TYPE is always 1, and
     * NON_UNIQUE is 0 for a unique index and 1 otherwise. Within a table and column, rows come in
     * descending column position.
     */
    public static final String INDEXES_SQL = "SELECT\n" +
                                             "  idx.index_name INDEX_NAME,\n" +
                                             "  idx.table_name TABLE_NAME,\n" +
                                             "  c.column_name  COLUMN_NAME,\n" +
                                             "  1              TYPE,\n" +
                                             "  decode (idx.uniqueness, 'UNIQUE', 0, 1) NON_UNIQUE\n" +
                                             "FROM\n" +
                                             "  user_indexes idx,\n" +
                                             "  user_ind_columns C \n" +
                                             "WHERE\n" +
                                             "  idx.index_name = c.index_name \n" +
                                             "ORDER BY table_name, column_name, column_position DESC";
    /**
     * Joins each foreign-key constraint ('R') to the primary key ('P') it references, giving table
     * and column names on both sides; rows are ordered by foreign-key table, then column.
     */
    public static final String IMPORTED_KEYS_SQL = "SELECT\n" +
                                                   "  fk_cons.constraint_name FK_NAME,\n" +
                                                   "  fk_cons.table_name      FKTABLE_NAME,\n" +
                                                   "  fk_col.column_name      FKCOLUMN_NAME,\n" +
                                                   "  pk_cons.table_name      PKTABLE_NAME,\n" +
                                                   "  pk_col.column_name      PKCOLUMN_NAME\n" +
                                                   "FROM\n" +
                                                   "  sys.user_constraints FK_CONS,\n" +
                                                   "  sys.user_cons_columns FK_COL,\n" +
                                                   "  sys.user_constraints PK_CONS,\n" +
                                                   "  sys.user_cons_columns PK_COL \n" +
                                                   "WHERE\n" +
                                                   "  1 = 1 \n" +
                                                   "  AND fk_cons.constraint_name = fk_col.constraint_name \n" +
                                                   "  AND fk_cons.constraint_type = 'R' \n" +
                                                   "  AND pk_cons.constraint_name = pk_col.constraint_name \n" +
                                                   "  AND pk_cons.constraint_type = 'P' \n" +
                                                   "  AND fk_cons.r_constraint_name = pk_cons.constraint_name \n" +
                                                   "ORDER BY 2, 3";
    /**
     * Every table owned by the session's current schema, with TABLE_TYPE fixed to 'TABLE' and no
     * catalog.
     */
    private static final String TABLES_SQL = "SELECT \n" +
                                             "  null       TABLE_CAT,\n" +
                                             "  owner      TABLE_SCHEM, \n" +
                                             "  table_name TABLE_NAME, \n" +
                                             "  'TABLE'    TABLE_TYPE\n" +
                                             "FROM \n" +
                                             "  sys.all_TABLES\n" +
                                             "WHERE\n" +
                                             "  owner = sys_context( 'userenv', 'current_schema' )\n";

    /**
     * Runs the statement at once rather than returning SQL; try-with-resources closes the
     * statement even when execution fails. Example: schema null, table T, column C and cascade
     * true give ALTER TABLE T DROP COLUMN C CASCADE CONSTRAINTS.
     */
    @Override
    public void dropColumn(Connection conn, String schema, String tableName, String columnName, boolean cascade)
            throws SQLException
    {
        try (Statement stmt = conn.createStatement())
        {
            String sql = "ALTER TABLE " + (null == schema? "" : schema + ".") + tableName
                         + " DROP COLUMN " + columnName;
            if (cascade)
            {
                sql += " CASCADE CONSTRAINTS";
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
        // The schema argument is not used here or in the other catalog-query getters; their
        // queries read the user's own objects or the current schema.
        return CHECKS_SQL;
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getAllColumnsQuery(java.lang.String)
     */
    @Override
    public String getAllColumnsQuery(String schema)
    {
        return COLUMNS_SQL;
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getAllImportedKeysInfoQuery(java.lang.String)
     */
    @Override
    public String getAllImportedKeysInfoQuery(String schema)
    {
        return IMPORTED_KEYS_SQL;
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getAllIndexInfoQuery(java.lang.String)
     */
    @Override
    public String getAllIndexInfoQuery(@Nullable String schema)
    {
        return INDEXES_SQL;
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getAllTablesQuery(java.lang.String)
     */
    @Override
    public String getAllTablesQuery(String schema)
    {
        return TABLES_SQL;
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getBitType()
     */
    @Override
    public String getBitType()
    {
        // Booleans are kept as 0 or 1 in this column, and getStringValue writes them the same way.
        return "number(1,0)";
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getBlobType(long)
     */
    @Override
    public String getBlobType(long length)
    {
        // Length is ignored; every binary column becomes an Oracle blob.
        return "blob";
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getCascadeConstraintsString()
     */
    @Override
    public String getCascadeConstraintsString()
    {
        // Starts with a space so it can be appended straight after a table name.
        return " cascade constraints";
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getChangeColumnTypeQuery(java.lang.String,
     * java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public String getChangeColumnTypeQuery(@Nullable String schema, String tableName, String columnName,
            String typeName)
    {
        // Table and column pass through getCanonicalIdentifier, while the schema is not used.
        // Example: table T, column C and type varchar2(10 char) give alter table T modify C
        // varchar2(10 char), with the names as getCanonicalIdentifier returns them.
        String cnTableName = getCanonicalIdentifier(tableName);
        String cnColumnName = getCanonicalIdentifier(columnName);
        return "alter table " + cnTableName + " modify " + cnColumnName + " " + typeName;
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getCreateIndexQuery(java.lang.String, boolean,
     * java.lang.String, ru.weldalix.core.server.hibernate.index.IndexCondition, java.lang.String[])
     */
    @Override
    public String getCreateIndexQuery(String indexName, boolean unique, String table,
            @Nullable IndexCondition indexCondition, String... columns)
    {
        String createIndexClause = unique ? "CREATE UNIQUE INDEX " : "CREATE INDEX ";
        createIndexClause += indexName + " ON " + table;
        // Without a condition, each column is double-quoted, which makes Oracle match it
        // case-sensitively; index IX on table T with columns a and b gives CREATE INDEX IX ON T (
        // "a","b" ) . With a condition, its SQL is appended right after the table name with no
        // space, parentheses or columns added here.
        if (indexCondition == null)
            return createIndexClause + " (  \"" + StringUtilities.join(columns, "\",\"") + "\" ) ";
        else
            return createIndexClause + indexCondition.getSql();
    }

    @Override
    public String getCurrentTimestampFunction()
    {
        return "current_timestamp";
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getCurrentTimestampSelectString()
     */
    @Override
    public String getCurrentTimestampSelectString()
    {
        // dual is Oracle's one-row table, so this returns exactly one timestamp.
        return "select systimestamp from dual";
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getDropTableQuery(java.lang.String, java.lang.String)
     */
    @Override
    public String getDropTableQuery(@Nullable String schema, String tableName)
    {
        // CASCADE CONSTRAINTS also drops foreign keys in other tables that reference this one, so
        // those keys do not block the drop.
        return "DROP TABLE " + (null == schema? "" : schema + ".") + tableName + " CASCADE CONSTRAINTS";
    }

    @Override
    public Dialect getHibernateDialect()
    {
        // A new Hibernate dialect instance is built on every call.
        return new Oracle10gDialect();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getIndexCondition(java.lang.String[], java.lang.String,
     * java.lang.Object)
     */
    @Override
    public IndexConditionImpl getIndexCondition(String[] indexColumns, String valueColumn, Object value)
    {
        // Builds the Oracle variant of the condition from the same three arguments.
        return new OracleIndexConditionImpl(indexColumns, valueColumn, value);
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getIndexExistsQuery()
     */
    @Override
    public String getIndexExistsQuery()
    {
        // Only the stored name is upper-cased, so the caller must bind the index name in upper
        // case to get a match.
        return "SELECT * FROM user_indexes WHERE upper(index_name) = ?";
    }

    @Override
    public String getIsColumnNullableQuery()
    {
        // A row comes back only when the column exists and is nullable, so an empty result means
        // not nullable or not found; both parameters must be bound in upper case.
        return "SELECT user_tab_columns.nullable FROM user_tab_columns"
               + " WHERE (UPPER(table_name) = ? AND UPPER(column_name) = ?) AND nullable = 'Y'";
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getIsUniqueConstraintExistQuery()
     */
    @Override
    public String getIsUniqueConstraintExistQuery()
    {
        // Both sides of each comparison are upper-cased, so table and column may be bound in any
        // case; any row means the column is part of some unique constraint.
        return new StringBuilder("select TC.constraint_name from user_constraints TC ")
                .append(" inner join user_cons_columns CC on TC.constraint_name = CC.constraint_name ")
                .append(" where TC.constraint_type = 'U' ")
                .append("and UPPER(TC.table_name) = UPPER(?) ")
                .append("and UPPER(CC.column_name) = UPPER(?)").toString();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getNextColumnValueOverOffset(java.lang.String,
     * java.lang.String, long, long)
     */
    @Override
    public String getNextColumnValueOverOffset(String table, String column, long offset, long value)
    {
        // Numbers the rows whose column exceeds value in ascending order and picks row offset + 1,
        // so offset 0 yields the next value above value. The format arguments put value into the
        // WHERE clause and offset into the rn test. Example: stored values 5, 7, 9 and 12 with
        // value 6 and offset 1 number 7, 9 and 12 as 1, 2 and 3, and row 2 gives 9. Having fewer
        // than offset + 1 such rows yields an empty result.
        String format = "SELECT %s FROM (SELECT %s, ROW_NUMBER () OVER (ORDER BY %s) rn FROM %s WHERE %s > %d) WHERE rn = %d + 1";
        return String.format(format, column, column, column, table, column, value, offset);
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getNumberType()
     */
    @Override
    public String getNumberType()
    {
        return "number(10,0)";
    }

    @Override
    public String getPrimaryKeyExistsQuery()
    {
        // The table name must be bound in upper case; any row means a primary key exists.
        return "select * from user_constraints where UPPER(table_name) = ? and constraint_type='P'";
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getSetNotNullQuery(java.lang.String, java.lang.String,
     * java.lang.String)
     */
    @Override
    public String getSetNotNullQuery(String tableName, String columnName, String typeName)
    {
        // typeName is not used, because Oracle's MODIFY accepts NOT NULL without restating the
        // type; no names are canonicalised here.
        return "ALTER TABLE " + tableName + " MODIFY " + columnName + " NOT NULL";
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getSetNullableQuery(java.lang.String,
     * ru.weldalix.core.server.hibernate.column.ColumnDescription, boolean)
     */
    @Override
    public String getSetNullableQuery(String table, ColumnDescription column, boolean isNullable)
    {
        String columnName = getCanonicalIdentifier(column.getName());
        // Only the column name is canonicalised; the table is used as given.
        return "alter table " + table + " MODIFY " + columnName + (isNullable ? " NULL " : " NOT NULL");
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getStringValue(java.lang.Object)
     */
    @Override
    public String getStringValue(Object value)
    {
        if (value instanceof Boolean)
        {
            // Turns true into 1 and false into 0 before the shared formatting, matching the
            // number(1,0) bit type.
            value = (Boolean)value ? 1 : 0;
        }
        return super.getStringValue(value);
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getTimestampType()
     */
    @Override
    public String getTimestampType()
    {
        return "timestamp";
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getUniqueConstraintQuery()
     */
    @Override
    public String getUniqueConstraintQuery()
    {
        return "select TC.constraint_name AS CONSTRAINT_NAME, TC.table_name AS TABLE_NAME, CC.column_name AS COLUMN_NAME"
               + " from user_constraints TC"
               + " inner join user_cons_columns CC on TC.constraint_name = CC.constraint_name"
               + " where TC.constraint_type = 'U'";
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getVarcharType(int)
     */
    @Override
    public String getVarcharType(int length)
    {
        // The char qualifier makes length count characters rather than bytes, so 255 gives
        // varchar2(255 char).
        return "varchar2(" + length + " char)";
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#isConstraintExists()
     */
    @Override
    public String isConstraintExists()
    {
        // Both sides are upper-cased, so the constraint name may be bound in any case.
        return "SELECT * FROM user_constraints WHERE upper(constraint_name) = upper(?)";
    }

    @Override
    public void processSettings(JdbcDirectorySettings settings)
    {
        // Edits each file entry's settings in place; nothing is returned.
        Map<String, JdbcFileEntrySettings> filesEntrySettings = settings.getFileEntrySettings();
        for (Iterator<JdbcFileEntrySettings> it = filesEntrySettings.values().iterator(); it.hasNext();)
        {
            JdbcFileEntrySettings fileEntrySettings = it.next();

            try
            {
                // An entry with no indexOutput.type is treated as RAMAndFileJdbcIndexOutput, so it
                // ends up with the Oracle RAM-and-file output.
                Class<?> indexOutputClass = fileEntrySettings.getSettingAsClass("indexOutput.type",
                        RAMAndFileJdbcIndexOutput.class);
                if (indexOutputClass.equals(RAMAndFileJdbcIndexOutput.class))
                {
                    indexOutputClass = OracleRAMAndFileJdbcIndexOutput.class;
                }
                else if (indexOutputClass.equals(RAMJdbcIndexOutput.class))
                {
                    indexOutputClass = OracleRAMJdbcIndexOutput.class;
                }
                else if (indexOutputClass.equals(FileJdbcIndexOutput.class))
                {
                    indexOutputClass = OracleFileJdbcIndexOutput.class;
                }
                // The class is written back even when unchanged, so any other class, including one
                // that is already Oracle-specific, stays as it was.
                fileEntrySettings.setClassSetting("indexOutput.type", indexOutputClass);
            }
            catch (ClassNotFoundException e)
            {
                // A class name that cannot be loaded aborts the whole loop, and entries already
                // processed stay changed.
                throw new RuntimeException("Failed to find class", e);
            }
        }
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#sqlTableExists(java.lang.String, java.lang.String)
     */
    @Override
    public String sqlTableExists(String catalog, String schemaName)
    {
        // The table name parameter is compared to lower(table_name), so it must be bound in lower
        // case; catalog is not used.
        if (schemaName == null)
            return "select table_name from user_tables where lower(table_name) = ?";
        else
            return "select table_name from all_tables where lower(owner) = '"
                   + schemaName.toLowerCase().replace("'", "''")
                   + "' and lower(table_name) = ?";
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.hibernate.AbstractDDLDialect#getNextSequenceSelect()
     */
    @Override
    String getNextSequenceSelect()
    {
        // Each execution advances objectid_sequence, so a value fetched but not used is skipped
        // for good.
        return "select objectid_sequence.nextval from dual";
    }

}
