package ru.weldalix.core.server.hibernate;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import org.hibernate.dialect.Dialect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.server.hibernate.column.ColumnDescription;
import ru.weldalix.core.server.hibernate.constraint.Constraint;
import ru.weldalix.core.server.hibernate.constraint.PrimaryKeyConstraint;
import ru.weldalix.core.server.hibernate.constraint.UniqueConstraint;
import ru.weldalix.core.server.hibernate.index.IndexCondition;
import ru.weldalix.core.server.hibernate.index.IndexDescription;
import ru.weldalix.core.server.hibernate.index.StringIndexCondition;

/**
 * Sql Server DDL диалект
 */
public class MSDDLDialect extends AbstractDDLDialect
{
    public static IndexCondition notNull(String... columnName)
    {
        List<String> list = Lists.newArrayList();
        for (String count : columnName)
        {
            list.add(count + " is not null");
        }
        return new StringIndexCondition(StringUtilities.join(Iterables.toArray(list, String.class), " and "));
    }

    private static final String INDEX = "INDEX";

    private static final Logger logger = LoggerFactory.getLogger(MSDDLDialect.class);

    private static final String GET_FK_NAMES =
    //@formatter:off
        "SELECT " + 
        " sysobjects.NAME," + 
        "  ( SELECT" + //NOPMD
        "    sysobjalias.NAME" + 
        "    FROM" + 
        "    sysobjects sysobjalias" + 
        "    WHERE" + 
        "    sysobjalias.id = sysobjects.parent_obj" + 
        "   )" + 
        " FROM" + 
        "  sysobjects" + 
        "  WHERE" + 
        "  sysobjects.id IN ( SELECT" + //NOPMD
        "        sysforeignkeys.constid" + 
        "        FROM" + 
        "        syscolumns," + 
        "        sysobjects," + 
        "        sysforeignkeys" + 
        "        WHERE" + 
        "        UPPER(sysobjects.NAME) = ?" + 
        "    AND" + 
        "        UPPER(syscolumns.NAME) = ?" + 
        "    AND" + 
        "        sysobjects.xtype = 'U'" + " AND" + 
        "        (" + 
        "            (" + 
        "                sysforeignkeys.fkey = syscolumns.colid" + 
        "            AND" + 
        "                sysforeignkeys.fkeyid = sysobjects.id" + 
        "            )" + 
        "        OR" + 
        "            (" + 
        "                sysforeignkeys.rkey = syscolumns.colid" + 
        "            AND" + 
        "                sysforeignkeys.rkeyid = sysobjects.id" + 
        "            )" + 
        "        )" + 
        "    AND" + 
        "        sysobjects.id = syscolumns.id" + 
        "   )";
    //@formatter:on

    private static final String GET_USERCREATED_STATISTICS =
    //@formatter:off
        "select  " + " t.name stat_name, c.name col_name from sys.stats t join sys.stats_columns sc" + 
        "   on t.object_id = sc.object_id and" + 
        "      t.stats_id = sc.stats_id join sys.all_columns c" + 
        "   on t.object_id = c.object_id and" + 
        "      sc.column_id = c.column_id" + 
        "  where  " + //NOPMD
        " 1=1" + 
        "   and t.object_id = object_id(?)" + "   and t.user_created = 1" + " order by sc.stats_id, sc.stats_column_id";
    //@formatter:on

    private static final String INDEXES_SQL =
    //@formatter:off
            "SELECT \n" +
            "  ind.name       INDEX_NAME,\n" +
            "  col.name       COLUMN_NAME,\n" +
            "  t.name         TABLE_NAME,\n" +
            "  1              TYPE,\n" +
            "  ~ind.is_unique NON_UNIQUE\n" +
            "FROM \n" +
            "  sys.indexes ind \n" +
            "INNER JOIN sys.index_columns ic \n" +
            "  ON ind.object_id = ic.object_id AND \n" +
            "     ind.index_id = ic.index_id \n" +
            "INNER JOIN sys.columns col \n" +
            "  ON ic.object_id = col.object_id AND \n" +
            "     ic.column_id = col.column_id \n" +
            "INNER JOIN sys.tables t \n" +
            "  ON ind.object_id = t.object_id \n" +
            "ORDER BY \n" +
            "  t.name, ind.name, ic.index_column_id DESC";
    //@formatter:on

    @Override
    public void dropColumn(Connection conn, String schema, String tableName, String columnName, boolean cascade)
            throws SQLException
    {
        // Without cascade only the ALTER TABLE runs, so it fails if any key, index or statistic
        // still depends on the column.
        try (Statement stmt = conn.createStatement())
        {
            if (cascade)
            {
                // The canonical names are only used for the catalog lookups. The generated DROP
                // statements use tableName and columnName exactly as passed.
                String cnTableName = getCanonicalIdentifier(tableName);
                String cnColumnName = getCanonicalIdentifier(columnName);
                List<String> dropReferencedObjectQueries = new ArrayList<>();

                // Finds every foreign key on the column, whether this table is the referencing
                // side (fkey/fkeyid) or the referenced side (rkey/rkeyid). Column 1 is the
                // constraint name and column 2 is the table that owns it, which may be another
                // table.
                try (PreparedStatement pstmt = conn.prepareStatement(GET_FK_NAMES))
                {
                    pstmt.setString(1, cnTableName);
                    pstmt.setString(2, cnColumnName);
                    try (ResultSet fks = pstmt.executeQuery())
                    {
                        while (fks.next())
                        {
                            // The constraint is dropped on its owning table (result column 2), not
                            // on tableName, because a key that references this column lives on the
                            // child table.
                            dropReferencedObjectQueries
                                    .add(getDropConstraintQuery(null, fks.getString(2), fks.getString(1)));
                        }
                    }
                }
                List<IndexDescription> indexes = new ArrayList<>();
                List<Constraint> constraints = new ArrayList<>();
                // Errors inside this call are only logged. If sp_helpindex fails, its indexes and
                // key constraints are silently skipped, and the later DROP COLUMN may then fail.
                fillIndexesAndKeyConstraints(conn, cnTableName, cnColumnName, indexes, constraints);
                List<IndexDescription> statistics = listUserCreatedStatistics(conn, cnTableName, cnColumnName);

                for (IndexDescription index : indexes)
                {
                    dropReferencedObjectQueries.add(getDropIndexQuery(tableName, index.getIndexName()));
                }
                for (Constraint constraint : constraints)
                {
                    dropReferencedObjectQueries.add(getDropConstraintQuery(null, tableName, constraint.getName()));
                }
                for (IndexDescription stat : statistics)
                {
                    dropReferencedObjectQueries.add(getDropStatisticsQuery(tableName, stat.getIndexName()));
                }
                // Foreign keys are dropped first, then indexes, key constraints and statistics.
                // SQL Server refuses DROP COLUMN while any of these still reference the column, so
                // all of them must be gone before line 177 runs.
                for (String dropQuery : dropReferencedObjectQueries)
                {
                    stmt.execute(dropQuery);
                }
            }
            String dropColumnSQL = "ALTER TABLE " + tableName + " DROP COLUMN " + columnName;
            stmt.execute(dropColumnSQL);
        }
    }

    /**
     * Формирует полный список проверочных ограничений
     */
    @Override
    public String getAllCheckInfoQuery(String schema)
    {
        return CHECKS_SQL;
    }

    /**
     * Формирует полный список колонок для таблицы
     */
    @Override
    public String getAllColumnsQuery(String schema)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Формирует полный список ключей для таблицы
     */
    @Override
    public String getAllImportedKeysInfoQuery(String schema)
    {
        return IMPORTED_KEYS_SQL;
    }

    /**
     * Формирует полный список индексов для таблицы
     */
    @Override
    public String getAllIndexInfoQuery(@Nullable String schema)
    {
        return INDEXES_SQL;
    }

    /**
     * Формирует полный список таблиц
     */
    @Override
    public String getAllTablesQuery(String schema)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Возвращает тип столбца, хранящего только boolean значения
     */
    @Override
    public String getBitType()
    {
        // Flags are stored as tinyint, so getStringValue converts Boolean values to 1 or 0 to
        // match.
        return "tinyint";
    }

    /**
     * Тип для хранения больших двоичных данных.
     * 
     * @param length - максимальная длина (не используется)
     * @return тип, позволяющий хранить большие двоичные данные
     */
    @Override
    public String getBlobType(long length)
    {
        return "image";
    }

    /**
     * Возвращает sql для изменения типа колонки.
     */
    @Override
    public String getChangeColumnTypeQuery(@Nullable String schema, String tableName, String columnName,
            String typeName)
    {
        String cnTableName = getCanonicalIdentifier(tableName);
        String cnColumnName = getCanonicalIdentifier(columnName);
        return "alter table " + cnTableName + " alter column " + cnColumnName + " " + typeName;
    }

    /**
     * Возвращает текст SQL, создающего индекс
     * 
     * @param indexName - имя создаваемого индекса
     * @param unique - нужно ли создавать индекс уникальным
     * @param table - таблица, для которой создается индекс
     * @param indexCondition - условие для создания индекса
     * @param columns - свойства
     * @return - текст SQL, создающего индекс
     */
    @Override
    public String getCreateIndexQuery(String indexName, boolean unique, String table,
            @Nullable IndexCondition indexCondition, String... columns)
    {
        @SuppressWarnings("PMD.AppendCharacterWithChar")
        String createIndexClause = unique ? "CREATE UNIQUE INDEX " : "CREATE INDEX ";
        // Column names are wrapped in double quotes, so each one is matched exactly as given. A
        // name that already contains a quote would break the statement.
        createIndexClause = createIndexClause + indexName + " ON " + table + " (  " + //NOPMD
                "\"" + StringUtilities.join(columns, "\",\"") + "\" " + ") ";
        /*
         * "\"" - генерируем кавычки вокруг имени поля
         */
        return indexCondition == null ? createIndexClause : createIndexClause //NOPMD ConsecutiveLiteralAppends
                + " WHERE " + indexCondition.getSql();
    }

    /**
     * Функция возвращает текущее время в системе БД
     */
    @Override
    public String getCurrentTimestampFunction()
    {
        return "getdate()";
    }

    @Override
    public String getCurrentTimestampSelectString()
    {
        return "select getdate()";
    }

    /**
     * Возвращает текст SQL, для удаления индекса
     * 
     * @param tableName - имя таблицы
     * @param idxName - имя удаляемого индекса
     * @return - текст SQL, для удаления индекса
     */
    @Override
    public String getDropIndexQuery(String tableName, String idxName)
    {
        return "DROP INDEX " + idxName + " ON " + tableName;
    }

    public String getDropStatisticsQuery(String tableName, String statName)
    {
        // SQL Server uses the table.statistic form for DROP STATISTICS, unlike DROP INDEX, which
        // uses ON table.
        return "DROP STATISTICS " + tableName + "." + statName;
    }

    /**
     * Конструирует текст скрипта, для удаления таблицы Удаляет ссылающиеся на таблицу внешние ключи.
     * 
     * @param tableName - имя таблицы
     * @return - текст скрипта
     */
    @Override
    public String getDropTableQuery(String schema, String tableName)
    {
        // The batch loops, dropping one constraint per pass. Each pass first removes
        // non-primary-key constraints on this table, then foreign keys in other tables that point
        // at it. It stops when nothing is left, or after 1000 passes as a bound against looping
        // forever on a constraint that cannot be dropped.
        String dropConstraintsSql =
                //@formatter:off
                " declare @query varchar(512), @num1 integer = 0" + 
                " while @num1 < 1000" + 
                " begin" + 
                "     set @query = null" + 
                "     select top 1 @query = 'alter table " + tableName + " drop constraint ' + tc.constraint_name" + 
                "       from INFORMATION_SCHEMA.TABLE_CONSTRAINTS tc" + 
                "         where tc.table_name = '" + tableName + "'" + 
                "           and tc.constraint_type <> 'PRIMARY KEY'" + 
                "     if @query is null" + 
                "         select top 1 @query = 'alter table ' + object_name(fk.parent_object_id) + ' drop constraint ' + fk.name" + 
                "           from sys.foreign_keys fk" + 
                "           where fk.referenced_object_id = object_id('" + tableName + "')" + 
                "     if @query is null" + 
                "         break" + 
                "     set @num1 = @num1 + 1" + 
                "     exec ( @query )" + 
                " end" ;
        //@formatter:on
        return dropConstraintsSql + " DROP TABLE " + tableName;
    }

    @Override
    public String getForUpdateNowaitString()
    {
        return " for update nowait";
    }

    @Override
    public String getForUpdateString()
    {
        return "";
    }

    /**
     * Возвращает hibernate-диалект, соответствующий данному DDL-диалекту
     * 
     * @return hibernate-диалект
     */
    @Override
    public Dialect getHibernateDialect()
    {
        return new NauSQLServer2008Dialect();
    }

    /**
     * Возвращает текст SQL-запроса в базу данных, проверяющего существование индекса. Параметры: 1. имя индекса.
     * 
     * @return - запрос в БД
     */
    @Override
    public String getIndexExistsQuery()
    {
        // The bound name must already be uppercase, because it is compared against upper(name).
        return "SELECT * FROM sysindexes WHERE upper(name) = ?";
    }

    /**
     * Возвращает текст SQL-запроса в базу данных, проверяющего, что поле может содержать пустые значения. Параметры:
     * 1. имя таблицы 2. имя столбца
     * 
     * @return - запрос в БД
     */
    @Override
    public String getIsColumnNullableQuery()
    {
        // A row comes back only when the column is nullable, so the caller tests whether any row
        // exists. Both parameters must be uppercase.
        return "select col.isnullable\n" + "from syscolumns col\n"
                + "inner join sysobjects obj \n  on 1=1 " + "   and obj.id = col.id \n"
                + "    and obj.type = 'U'\n" + "    and upper(obj.name) = ?\n" + "where   1=1" + "  and upper(col.name) = ?\n"
                + "  and col.isnullable = 1";
    }

    /**
     * Возвращает текст SQL-запроса в базу данных, проверяющего существование уникального ограничения.
     * 
     * @return - запрос в БД
     */
    @Override
    public String getIsUniqueConstraintExistQuery()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Возвращает запрос к БД для получения следующего значения при "постраничном" перемещении по столбцу в таблице.
     * 
     * @param table - имя таблицы
     * @param column - обрабатываемый столбец
     * @param offset - шаг постраничного перемещения
     * @param value - отсчетное значение, от которого продолжить перемещение
     * @return текст запроса
     */
    @Override
    public String getNextColumnValueOverOffset(String table, String column, long offset, long value)
    {
        //@formatter:off
        String format = "SELECT %s" +
                " FROM (SELECT TOP %d %s " +
                ", ROW_NUMBER() OVER(ORDER BY %s) as crow " +
                "FROM %s WHERE %s > %d ORDER BY 1 ) as l " +
                "WHERE crow = %d";
        //@formatter:on
        return String.format(format, column, offset + 1, column, column, table, column, value, offset + 1);
    }

    /**
     * Возвращает следующее значение для генератора уникальных ключей
     * 
     * @param connection - соединение с БД
     * @return - следующее значение для генератора уникальных ключей
     * @throws SQLException - ошибка SQL
     */
    @Override
    public long getNextSequenceValue(Connection connection) throws SQLException
    {
        DDLTool ddlTool = new DDLTool(connection);
        // если таблицы последовательностей нет, используется стандартный механизм
        if (!ddlTool.tableExists(DDLTool.getSchema(), "objectid_sequence"))
        {
            return super.getNextSequenceValue(connection);
        }
        // иначе значение берется из таблицы objectid_sequence
        long nextSequenceValue = getNextSequenceFromTbl(connection);
        DMLTool dmlTool = new DMLTool(connection);
        // The read and the update run as two separate statements with no lock between them. Two
        // concurrent callers can therefore receive the same value unless the surrounding
        // transaction serializes them.
        dmlTool.executeUpdate("UPDATE objectid_sequence SET next_val=" + (nextSequenceValue + 1));
        return nextSequenceValue;
    }

    /**
     * Возвращает тип поля базы данных для хранения ключей
     * 
     * @return - тип поля базы данных для хранения ключей
     */
    @Override
    public String getNumberType()
    {
        return "int";
    }

    /**
     * Sql-запрос, проверяющий существование первичного ключа в таблице Параметры: 1. имя таблицы
     */
    @Override
    public String getPrimaryKeyExistsQuery()
    {
        //@formatter:off
        return "SELECT sysindexes.*" +
                "  FROM sysindexes" +  
                "  LEFT JOIN sysobjects" + 
                "   ON sysobjects.id = sysindexes.id" +  
                "  WHERE" + //NOPMD
                "   1=1" +  
                "  AND (sysindexes.status & 2048) <> 0" +
                "    AND UPPER(sysobjects.name) = ?";
        //@formatter:on
    }

    /**
     * Возвращает sql для переименования колонки таблицы.
     */
    @Override
    public String getRenameColumnQuery(String tableName, String oldColumnName, String newColumnName)
    {
        // The old column name is double-quoted inside the object name passed to sp_rename. The new
        // name is passed as given.
        return "exec sp_rename '" + tableName + ".\"" + oldColumnName + "\"', '" + newColumnName + "', 'COLUMN'";
    }

    /**
     * Возвращает sql для переименования индекса
     * 
     * @param table = таблица
     * @param oldName - старое имя индекса
     * @param newName - новое имя индекса
     */
    @Override
    public String getRenameIndexQuery(String table, String oldName, String newName)
    {
        return "exec sp_rename '" + table + "." + oldName + "', '" + newName + "', " + "'" + INDEX + "'";
    }

    /**
     * Генерирует sql-текст для переименования таблиц
     * 
     * @param oldTableName - старое имя таблицы
     * @param newTableName - новое имя таблицы
     */
    @Override
    public String getRenameTableQuery(String oldTableName, String newTableName)
    {
        return "exec sp_rename '" + oldTableName + "', '" + newTableName + "'";
    }

    @Override
    public String getSetNotNullQuery(String tableName, String columnName, String typeName)
    {
        return "ALTER TABLE " + tableName + " ALTER COLUMN " + columnName + " " + typeName + " NOT NULL";
    }

    /**
     * Возвращает sql для установки свойства NULL/NOT NULL поля
     * 
     * @param table - таблица, для которой меняется ограничение
     * @param column - поле, для которого меняется ограничение
     * @param isNullable - false = NOT NULL, true = NULL
     */
    @Override
    public String getSetNullableQuery(String table, ColumnDescription column, boolean isNullable)
    {
        String columnName = getCanonicalIdentifier(column.getName());
        return "alter table " + table + " alter column " + columnName + " "
                + column.getTypeName(getHibernateDialect()) + (isNullable ? " NULL" : " NOT NULL");
    }

    @Override
    public String getStringValue(Object value)
    {
        // Booleans are written as 1 or 0, matching the tinyint type that getBitType uses for
        // flags.
        if (value instanceof Boolean)
        {
            value = ((Boolean)value) ? 1 : 0;
        }
        return super.getStringValue(value);
    }

    /**
     * Тип для хранения даты-времени
     * 
     * @return тип, позволяющий хранить таймпстамп
     */
    @Override
    public String getTimestampType()
    {
        return "datetime";
    }

    /**
     * Возвращает текст SQL-запроса в базу данных, выбирающего уникальные ограничения.
     * 
     * @return - запрос в БД
     */
    @Override
    public String getUniqueConstraintQuery()
    {
        //@formatter:off
        return "select" +
           " TC.constraint_name" +
           " AS CONSTRAINT_NAME," +
           " TC.table_name" +
           " AS TABLE_NAME," +
           " CC.column_name" +
           " AS COLUMN_NAME" +
           " from information_schema.table_constraints TC" +
           " inner join information_schema.constraint_column_usage CC" +
           " on TC.constraint_name = CC.constraint_name" +
           " where TC.constraint_type = 'UNIQUE'";
         //@formatter:on
    }

    @Override
    public String getVarcharType(int length)
    {
        return "varchar(" + length + ")";
    }

    @Override
    public String isConstraintExists()
    {
        return "select * from INFORMATION_SCHEMA.TABLE_CONSTRAINTS where constraint_name = ?";
    }

    /**
     * Возвращает текст SQL-запроса в базу данных, проверяющего существование таблицы в базе данных. Параметры: 1. имя
     * таблицы.
     * 
     * @return - запрос в БД
     */
    @Override
    public String sqlTableExists(String catalog, String schemaName)
    {
        // Table names are bound through the parameter, while schema and catalog are appended as
        // literals after lowercasing. Either one can be null, and a null value simply drops that
        // filter.
        StringBuffer sb = new StringBuffer();
        sb.append("select table_name from INFORMATION_SCHEMA.TABLES where lower(table_name) = ?");
        if (schemaName != null)
        {
            sb.append(" and lower(table_schema) = '").append(schemaName.toLowerCase()).append('\'');
        }
        if (catalog != null)
        {
            sb.append(" and lower(table_catalog) = '").append(catalog.toLowerCase()).append('\'');
        }
        return sb.toString();
    }

    /**
     * Возвращает, поддерживает ли диалект конструкцию почти "SELECT FOR UPDATE" Если диалект поддерживает подобную
     * конструкцию, то ему стоит использовать LockMode
     * 
     * @return true - если поддерживает, false - иначе
     */
    @Override
    public boolean supportsForUpdate()
    {
        return false;
    }

    @Override
    String getNextSequenceSelect()
    {
        return "SELECT next_value FROM sys.sequences WHERE name = 'objectid_sequence'";
    }

    /**
     * Заполняет списки индексов и ключей (первичные и уникальные ключи), в которые входит колонка.
     * Ошибки SQL только логируются.
     * 
     * @param conn
     *            - Connection
     * @param cnTableName
     *            - имя таблицы
     * @param cnColumnName
     *            - имя колонки в таблице
     * @param indexesList
     *            - список индексов для колонки
     * @param uniqueKeyConstraintsList
     *            - список ограничений для колонки
     */
    private void fillIndexesAndKeyConstraints(Connection conn, String cnTableName, String cnColumnName,
            List<IndexDescription> indexesList, List<Constraint> uniqueKeyConstraintsList) throws SQLException
    {
        try (PreparedStatement pstmt = conn.prepareStatement("exec sp_helpindex ? "))
        {
            pstmt.setString(1, cnTableName);
            try (ResultSet indexes = pstmt.executeQuery())
            {
                while (indexes.next())
                {
                    String cnIndexColumn = getCanonicalIdentifier(indexes.getString(3));
                    String[] columns = StringUtilities.splitByDelimiters(cnIndexColumn, ",");
                    // в 3 колонке sp_helpindex бывают пробелы, из-за того, что поля там перечислены через запятую,
                    // а надо нам 1 поле - очищаем
                    for (int i = 0; i < columns.length; i++)
                    {
                        columns[i] = columns[i].trim();
                    }
                    String cnIndexName = getCanonicalIdentifier(indexes.getString(1));
                    // Only indexes whose column list contains the canonical column name are kept.
                    // Both sides pass through getCanonicalIdentifier, so the comparison works only
                    // when canonicalization is the same for each.
                    if (!Arrays.asList(columns).contains(cnColumnName))
                    {
                        continue;
                    }
                    // sp_helpindex describes each index in its second column. Unique and primary
                    // keys must be dropped as constraints, while plain indexes go through DROP
                    // INDEX.
                    if (indexes.getString(2).contains("unique key"))
                    {
                        uniqueKeyConstraintsList.add(new UniqueConstraint(cnIndexName, columns));
                        continue;
                    }
                    if (indexes.getString(2).contains("primary key"))
                    {
                        // Only the first column is passed to the primary-key constraint. It is
                        // used here just to carry the name for the drop.
                        PrimaryKeyConstraint pkey = new PrimaryKeyConstraint(columns[0]);
                        pkey.setName(cnIndexName);
                        uniqueKeyConstraintsList.add(pkey);
                    }
                    else
                    {
                        indexesList.add(new IndexDescription(cnIndexName, cnTableName, columns));
                    }
                }
            }
        }
        catch (SQLException e)
        {
            logger.debug(e.getMessage(), e);
        }
    }

    private long getNextSequenceFromTbl(Connection connection) throws SQLException
    {
        try (PreparedStatement pstmt =
                connection.prepareStatement("SELECT next_val FROM objectid_sequence"))
        {
            try (ResultSet nextValue = pstmt.executeQuery())
            {
                // When the sequence table has no rows, the value 100 is returned. The caller then
                // writes next_val=101 with an UPDATE, which still affects no rows, so every call
                // returns 100 until a row exists.
                return nextValue.next() ? nextValue.getLong(1) : 100;
            }
        }
    }

    /**
     * Составляет список коллекций из списка созданных пользователем статистик таблицы. <br>
     * Поскольку имя статистики не возвращается вместе с коллекцией статистики,
     * и запрос возвращает значения в несколько строк в разброс, то есть
     * TABLE_A (Stat1, col1)
     * TABLE_A (Stat2, col1)
     * TABLE_A (Stat1, col2)
     * TABLE_A (Stat3, col2)
     * TABLE_A (Stat2, col3)
     * TABLE_A (Stat4, col1)
     * в результате выборки будет только те коллекции, где встречается искомое поле. 
     */
    private List<IndexDescription> listUserCreatedStatistics(Connection conn, //NOPMD
            String cnTableName, String cnColumnName) throws SQLException
    {
        List<IndexDescription> result = new ArrayList<>(2);
        try (PreparedStatement ps = conn.prepareStatement(GET_USERCREATED_STATISTICS))
        {
            ps.setString(1, cnTableName);
            try (ResultSet rs = ps.executeQuery())
            {
                String statname = null;
                List<String> colls = new ArrayList<>(2);
                boolean hasColumn = false;

                while (rs.next())
                {
                    String next_statname = rs.getString(1);

                    // Rows arrive ordered by stats_id, so all columns of one statistic are
                    // contiguous. A change of name closes the previous group, and it is kept only
                    // if the group contained the target column. For example, rows
                    // (S1,a),(S1,b),(S2,c) with column b give one entry S1 with columns [a,b].
                    if (statname != null && !statname.equalsIgnoreCase(next_statname))
                    {
                        /*
                         * так как запрос возвращает несколько записей под одну статистику
                         * и дублирующиеся коллекции, то необходимо "свернуть" 1 и более записей в коллекцию для одной
                         * статистики
                         */

                        if (hasColumn)
                        {
                            result.add(new IndexDescription(cnTableName, colls.toArray(new String[colls.size()]),
                                    statname));
                        }

                        colls.clear();
                        hasColumn = false;
                    }

                    statname = next_statname;
                    String collname = rs.getString(2);
                    colls.add(collname);
                    // The comparison ignores case, because the query returns catalog column names
                    // while cnColumnName is canonicalized.
                    hasColumn |= cnColumnName.equalsIgnoreCase(collname);
                }

                // Flushes the last group, which the loop never closes. If there are no rows,
                // statname stays null and hasColumn stays false, so nothing is added.
                if (hasColumn)
                {
                    result.add(new IndexDescription(cnTableName, colls.toArray(new String[colls.size()]), statname));
                }
            }
        }
        return result;
    }

    private static final String CHECKS_SQL =
          //@formatter:off
            "SELECT\n" + 
            "  tc.constraint_name CHK_NAME,\n" + 
            "  tc.table_name CHK_TABLE_NAME,\n" + 
            "  replace(replace(chk.check_clause, '[', ''), ']', '') CONDITION\n" + 
            "FROM\n" + 
            "  information_schema.table_constraints TC \n" + 
            "  LEFT JOIN information_schema.key_column_usage KCU \n" + 
            "    ON 1=1\n" + 
            "    AND tc.constraint_catalog = kcu.constraint_catalog \n" + 
            "    AND tc.constraint_schema = kcu.constraint_schema \n" + 
            "    AND tc.constraint_name = kcu.constraint_name \n" + 
            "  LEFT JOIN information_schema.check_constraints chk\n" +
            "    ON 1=1\n" + 
            "    AND tc.constraint_catalog = chk.constraint_catalog \n" + 
            "    AND tc.constraint_schema = chk.constraint_schema \n" + 
            "    AND tc.constraint_name = chk.constraint_name \n" + 
            "WHERE\n" + 
            "  1=1\n" + 
            "  AND tc.constraint_type = 'CHECK'\n" + 
            "ORDER BY 2";
    //@formatter:on

    private static final String IMPORTED_KEYS_SQL =
            //@formatter:off
            "SELECT\n" +
            "  tc.constraint_name FK_NAME,\n" +
            "  tc.table_name FKTABLE_NAME,\n" + 
            "  kcu.column_name FKCOLUMN_NAME,\n" + 
            "  ccu.table_name  PKTABLE_NAME,\n" + 
            "  ccu.column_name PKCOLUMN_NAME \n" + 
            "FROM\n" + 
            "  information_schema.table_constraints TC \n" + 
            "  LEFT JOIN information_schema.key_column_usage KCU \n" + 
            "    ON tc.constraint_catalog = kcu.constraint_catalog \n" + 
            "    AND tc.constraint_schema = kcu.constraint_schema \n" + 
            "    AND tc.constraint_name = kcu.constraint_name \n" + 
            "  LEFT JOIN information_schema.referential_constraints RC \n" + 
            "    ON tc.constraint_catalog = rc.constraint_catalog \n" + 
            "    AND tc.constraint_schema = rc.constraint_schema \n" + 
            "    AND tc.constraint_name = rc.constraint_name \n" + 
            "  LEFT JOIN information_schema.constraint_column_usage CCU \n" + 
            "    ON rc.unique_constraint_catalog = ccu.constraint_catalog \n" + 
            "    AND rc.unique_constraint_schema = ccu.constraint_schema \n" + 
            "    AND rc.unique_constraint_name = ccu.constraint_name \n" + 
            "WHERE\n" + "  tc.constraint_type = 'FOREIGN KEY'\n" + "ORDER BY 2";

    //@formatter:on
}
