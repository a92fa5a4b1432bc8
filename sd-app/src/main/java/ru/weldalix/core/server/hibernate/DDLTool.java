package ru.weldalix.core.server.hibernate;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.FunctionalIterables;
import com.googlecode.functionalcollections.Injector;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;

import javax.annotation.Nullable;

import org.apache.commons.dbcp.DelegatingConnection;
import org.hibernate.HibernateException;
import org.hibernate.cfg.Configuration;
import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.SQLServer2008Dialect;
import org.hibernate.internal.util.StringHelper;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.Table;
import org.hibernate.tool.hbm2ddl.DatabaseMetadata;
import org.hibernate.tool.hbm2ddl.IndexMetadata;
import org.hibernate.tool.hbm2ddl.SchemaUpdateScript;
import org.hibernate.tool.hbm2ddl.TableMetadata;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.hibernate.column.ColumnDescription;
import ru.weldalix.core.server.hibernate.constraint.Constraint;
import ru.weldalix.core.server.hibernate.constraint.UniqueConstraint;
import ru.weldalix.core.server.hibernate.hbm2ddl.CachedDatabaseMetaData;
import ru.weldalix.core.server.hibernate.index.IndexCondition;
import ru.weldalix.core.server.hibernate.table.TableDescription;
import ru.weldalix.core.server.hibernate.table.TableUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Инструмент для выполнения DDL-операций над базой данных.
 */
public class DDLTool
{
    /**
     * Итератор по {@link ResultSet}.
     */
    static class ResultSetIterator implements Iterable<ResultSet>, Iterator<ResultSet>
    {
        private final ResultSet resultSet;

        private ResultSetIterator(ResultSet resultSet)
        {
            this.resultSet = resultSet;
        }

        /**
         * Переходит к следующей строке.
         *
         * @return Есть ли элементы?
         */
        @Override
        public boolean hasNext()
        {
            try
            {
                // Each call moves the cursor one row, so hasNext must be called exactly once
                // before every next; calling it twice skips a row.
                return resultSet.next();
            }
            catch (SQLException e)
            {
                throw new FxException(e);
            }
        }

        @Override
        public Iterator<ResultSet> iterator()
        {
            // The iterator is its own Iterable, so it can be walked only once: a second loop
            // starts where the first stopped.
            return this;
        }

        @Override
        public ResultSet next()
        {
            // Returns the same ResultSet object every time, positioned on the current row; callers
            // must read its values before the next hasNext call.
            return resultSet;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Функция, которая может выбросить {@link SQLException}; в классе {@link DDLTool}
     * такие исключения выбрасываются дальше.
     *
     * @param <F> тип аргумента
     * @param <T> тип результата
     */
    public static interface Function<F, T>
    {
        /**
         * Применить функцию.
         *
         * @param input аргумент
         * @return результат
         * @throws SQLException ошибка работы с БД
         */
        @Nullable
        T apply(@Nullable F input) throws SQLException;
    }

    private static final Logger LOG = LoggerFactory.getLogger(DDLTool.class);
    public static final int MAX_IDENTIFIER_LENGHT = 30;
    private static final String IDENTIFIER_LENGTH_RESTRICTION_EXCEEDED = "Length of this identifier exceeded 30 symbols: ";
    private static final String IDENTIFIER_IS_NULL = "Identifier is null";

    /**
     * Both values are read from the Spring context once, when the class is loaded, so the context
     * must be ready before DDLTool is first used.
     */
    private static final DDLDialect DIALECT = SpringContext.getInstance().getBean(DDLDialect.class);
    private static final String SCHEMA = SpringContext.getInstance().getBean(DDLConfiguration.class).schema;
    public static final int STRING_MAX_LENGTH = 255;
    public static final int STRING_COLUMN_LENGTH = 4000;
    public static final int MSSQL_STR_IDX_RESTRICTION = 892;
    private final Connection connection;

    /**
     * Проверить имя идентификатора
     *
     * @param name имя идентификатора
     * @throws SQLException если имя длиннее допустимого
     */
    public static void checkIdentifierName(String name) throws SQLException
    {
        // Null names pass; the limit is 30 characters, and longer names throw before any SQL is
        // sent.
        if (null != name && MAX_IDENTIFIER_LENGHT < name.length())
        {
            throw new SQLException(IDENTIFIER_LENGTH_RESTRICTION_EXCEEDED + name);
        }
    }

    /**
     * Приводит имя идентификатора к каноническому виду.
     *
     * @param objectName имя пришедшего идентификатора
     * @return каноническое представление
     */
    public static String getCanonicalIdentifier(String objectName)
    {
        return DIALECT.getCanonicalIdentifier(objectName);
    }

    /**
     * Получить текущий dialect
     *
     * @return текущий dialect
     */
    public static DDLDialect getDialect()
    {
        return DIALECT;
    }

    /**
     * Получить схему (пользователя), соответствующую текущему соединению
     *
     * @return название схемы (пользоваетля)
     */
    public static String getSchema()
    {
        return SCHEMA;
    }

    /**
     * @return true если используется Microsoft SQL Server
     */
    public static boolean isMSSQL()
    {
        return DIALECT instanceof MSDDLDialect;
    }

    /**
     * @return true если используется Oracle
     */
    public static boolean isOracle()
    {
        return DIALECT instanceof OracleDDLDialect;
    }

    /**
     * @return true если используется PostgreSQL
     */
    public static boolean isPostgres()
    {
        return DIALECT instanceof PostgresqlDDLDialect;
    }

    /**
     * Включен ли batch режим
     */
    private boolean batchMode = false;

    /**
     * Statement для batch-выполнения.
     */
    private Statement batch = null;

    /**
     * Кол-во запросов, добавленных в batch.
     */
    private int batchCount = 0;

    /**
     * Создает новый объект DDLTool
     *
     * @param connection Соединение
     */
    public DDLTool(Connection connection)
    {
        this.connection = connection;
    }

    /**
     * Добавить constraint (динамическую проверку на корректность данных).
     *
     * @param tableName Имя таблицы
     * @param constraint Constraint
     * @throws SQLException ошибка выполнения запроса
     */
    public void addConstraint(String tableName, Constraint constraint) throws SQLException
    {
        checkIdentifierName(constraint.getName());
        String sql = getCreateConstraintQuery(tableName, constraint);
        executeUpdate(sql);
    }

    /**
     * Передаёт обработчику {@link ResultSet} с информацией о check-ограничениях таблиц.
     *
     * @param schema схема
     * @param function обработчик
     * @throws SQLException ошибка выполнения запроса
     */
    public void allCheckInfo(String schema, Function<ResultSet, Void> function) throws SQLException
    {
        executeStatement(getDialect().getAllCheckInfoQuery(schema), Collections.<String>emptyList(), function);
    }

    /**
     * Передаёт обработчику {@link ResultSet} с информацией о колонках таблиц.
     *
     * @param schema схема
     * @param function обработчик
     * @throws SQLException ошибка выполнения запроса
     */
    public void allColumnsInfo(String schema, Function<ResultSet, Void> function) throws SQLException
    {
        executeStatement(getDialect().getAllColumnsQuery(schema), Collections.<String>emptyList(), function);
    }

    /**
     * Передаёт обработчику {@link ResultSet} с информацией о внешних ключах таблиц.
     *
     * @param schema схема
     * @param function обработчик
     * @throws SQLException ошибка выполнения запроса
     */
    public void allImportedKeysInfo(String schema, Function<ResultSet, Void> function) throws SQLException
    {
        executeStatement(getDialect().getAllImportedKeysInfoQuery(schema), Collections.<String>emptyList(), function);
    }

    /**
     * Передаёт обработчику {@link ResultSet} с информацией об индексах таблиц.
     *
     * @param schema схема
     * @param function обработчик
     * @throws SQLException ошибка выполнения запроса
     */
    public void allIndexInfo(@Nullable String schema, Function<ResultSet, Void> function) throws SQLException
    {
        executeStatement(getDialect().getAllIndexInfoQuery(schema), Collections.<String>emptyList(), function);
    }

    /**
     * Передаёт обработчику {@link ResultSet} с информацией о таблицах.
     *
     * @param function обработчик
     * @param schema схема
     * @throws SQLException ошибка выполнения запроса
     */
    public void allTablesInfo(String schema, Function<ResultSet, Void> function) throws SQLException
    {
        executeStatement(getDialect().getAllTablesQuery(schema), Collections.<String>emptyList(), function);
    }

    /**
     * Преобразует в Iterable спомощью ResultSetIterator.
     *
     * @param resultSet ResultSet из которого формируется итератор.
     * @return {@link Iterable}
     */
    public Iterable<ResultSet> asIterable(ResultSet resultSet)
    {
        return new ResultSetIterator(resultSet);
    }

    /**
     * Изменить тип колонки
     *
     * @param schema Схема
     * @param tableName Имя таблицы
     * @param changedColumn Изменяемая колонка
     * @throws SQLException ошибка выполнения запроса
     */
    public void changeColumnType(@Nullable String schema, String tableName, ColumnDescription changedColumn)
            throws SQLException
    {
        checkIdentifierName(changedColumn.getName());
        if (!columnExists(schema, tableName, changedColumn.getName()))
        {
            throw new SQLException(
                    String.format("Column '%s' doesn't exists in the table '%s'", changedColumn.getName(), tableName));
        }
        // The type compared here is the java.sql.Types code, so two declarations that report the
        // same code, for example different lengths of the same type, are treated as the same type
        // and skipped.
        if (getColumnType(schema, tableName, changedColumn.getName()) == changedColumn.getType())
        {
            return;
        }
        executeUpdate(DIALECT.getChangeColumnTypeQuery(schema, tableName, changedColumn.getName(),
                changedColumn.getTypeName(DIALECT.getHibernateDialect())));
    }

    /**
     * Проверить наличие условия (и его соответствие) для checkConstraint
     *
     * @param schema  Владелец таблицы
     * @param table  Имя таблицы
     * @param checkName  Имя constraint'а
     * @param checkCondition  Условие для таблицы
     * @return  true, если условие соответствует текущему условию в таблице
     * @throws SQLException ошибка выполнения запроса
     */
    public boolean checkConstraintCondition(String schema, String table, String checkName,
            String checkCondition) throws SQLException
    {
        schema = getCanonSchema(schema);
        // Драйверный getExportedKeys отдает внешние ключи без колонок CHK_NAME и CONDITION, поэтому
        // берется CachedDatabaseMetaData: его getExportedKeys отдает check-ограничения таблицы.
        // Оба сравнения без учета регистра.
        CachedDatabaseMetaData metaData = new CachedDatabaseMetaData(new DelegatingConnection(connection));
        try (ResultSet rs = metaData.getExportedKeys(null, schema, table))
        {
            while (rs.next())
            {
                // getString returns null when a column value is SQL NULL, and calling
                // equalsIgnoreCase on it then throws NullPointerException.
                if (rs.getString("CHK_NAME").equalsIgnoreCase(checkName)
                        && rs.getString("CONDITION").equalsIgnoreCase(checkCondition))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Проверяет, поддерживает ли СУБД индексы с условиями
     * @return поддерживаются ли
     * @throws SQLException ошибка получения версии БД
     */
    public boolean checkIndexCondition() throws SQLException
    {
        if (DIALECT instanceof MSDDLDialect)
        {
            // в MS SQL индексы с условиями поддерживаются начиная с версии 10
            Integer productVersion = Integer.valueOf(connection.getMetaData().getDatabaseProductVersion().split("\\.")[0]);
            // Major version 10 corresponds to SQL Server 2008.
            if (productVersion < 10) // начало mssql 2008
            {
                return false;
            }
        }
        // Every dialect other than MS SQL is treated as supporting conditional indexes.
        return true;
    }

    /**
     * Проверяет, поддерживает ли СУБД индексы с условиями и кидает UnsupportedOperationException если нет
     * @param indexCondition если не null, то проверить на поддержку СУБД
     * @throws SQLException ошибка получения версии БД
     * @throws UnsupportedOperationException если СУБД не поддерживает
     */
    public void checkIndexCondition(@Nullable IndexCondition indexCondition) throws SQLException
    {
        if (indexCondition != null)
        {
            if (!checkIndexCondition())
            {
                throw new UnsupportedOperationException("Conditional indexes are not supported");
            }
        }
    }

    /**
     * Возвращает признак того, что такая колонка уже существует
     *
     * @param tableName Имя таблицы
     * @param columnName Имя колонки
     * @return true, если колонка уже существует
     * @throws SQLException ошибка выполнения запроса
     */
    public boolean columnExists(String tableName, String columnName) throws SQLException
    {
        return columnExists(null, tableName, columnName);
    }

    /**
     * Возвращает признак того, что такая колонка уже существует
     *
     * @param schema Схема, в которой находится колонка
     * @param tableName Имя таблицы
     * @param columnName Имя колонки (case insensetive)
     * @return true, если колонка уже существует
     * @throws SQLException ошибка выполнения запроса
     */
    public boolean columnExists(@Nullable String schema, String tableName, String columnName)
            throws SQLException
    {

        // подготовка
        String canonSchema = getCanonSchema(schema);
        String canonTableName = getDialect().getCanonicalIdentifier(tableName);
        String canonColumnName = getDialect().getCanonicalIdentifier(columnName);

        // получаем метаданные о колонках в таблице
        DatabaseMetaData metaData = getConnection().getMetaData();
        // The column name is passed as a metadata pattern, so "_" and "%" in it act as wildcards;
        // the loop below checks that the returned name really matches.
        try (ResultSet columns = metaData.getColumns(null, canonSchema, canonTableName, canonColumnName))
        {
            while (columns.next())
            {
                // проверка имени, т.к. в некоторых случаях оно не полностью соответствеут фильтру
                String findingColumnName = columns.getString("COLUMN_NAME");
                // The comparison uses the original argument and ignores case, so canonicalization by
                // the dialect does not affect the match.
                if (columnName.equalsIgnoreCase(findingColumnName))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ограничение с данным именем существует
     *
     * @param schema хранилище
     * @param constraintName имя проверяемого ограничения
     * @return true если существует
     * @throws SQLException ошибка выполнения запроса
     */
    public boolean constraintExists(@Nullable String schema, String constraintName) throws SQLException
    {
        // The schema argument is only logged; the lookup uses the constraint name alone, so a
        // constraint with the same name in another schema also counts.
        boolean hasIndex = hasResultRows(DIALECT.isConstraintExists(), Collections.singletonList(constraintName));
        LOG.debug("Constaraint " + schema + "." + constraintName + (hasIndex ? " exists" : " not exists"));
        return hasIndex;
    }

    /**
     * Создать колонку.
     *
     * @param table Таблица, в которой необходимо создать колонку
     * @param column Адаптер класс описания колонки
     * @throws SQLException ошибка выполнения запроса
     */
    public void createColumn(String table, ColumnDescription column) throws SQLException
    {
        checkIdentifierName(column.getName());
        // The table and column names are concatenated without quoting, so they must already be
        // valid SQL identifiers.
        String sql = "alter table " + table + " add " + column.getName() +
                " " + column.getTypeName(DIALECT.getHibernateDialect());
        executeUpdate(sql);

        // The column is added first; a non-unique constraint then throws, but the column added
        // above stays (immediately, or queued in batch mode).
        for (Constraint constraint : column.getConstraints())
        {
            if(constraint instanceof UniqueConstraint)
            {
                addConstraint(table, constraint);
            }
            else
            {
                throw new FxException("Constraint " + constraint.getName() +
                        " can't be used in method createColumn");
            }
        }

        // The index is created after the column and its constraints, and createIndex does nothing
        // if an index with that name already exists.
        if (column.hasIndex())
        {
            createIndex(column.getIndexName(), table, column.getName());
        }
    }

    /**
     * Добавить колонку в таблицу, если ее не существует.
     * @param table Таблица, в которой необходимо создать колонку
     * @param column Адаптер класс описания колонки
     * @throws SQLException ошибка выполнения запроса
     */
    public void createColumnIfNotExists(String table, ColumnDescription column) throws SQLException
    {
        if (!columnExists(null, table, column.getName()))
        {
            createColumn(table, column);
        }
    }

    /**
     * Создаёт CHECK constraint на колонке с IN: при добавлении в таблицу происходит проверка,
     * что значения совпадают с одним из переданных.
     *
     * @param schema  Имя схемы в которой лежит таблица
     * @param table   Имя таблицы
     * @param column  Имя колонки
     * @param values  Допустимые значения constraint'а
     * @throws SQLException ошибка выполнения запроса
     */
    public void createInConstraint(String schema, String table, String column, Collection<String> values)
            throws SQLException
    {
        // The constraint name grows with the table and column names, and this name is not passed
        // through checkIdentifierName.
        String checkName = "CHK_" + table + "_" + column;
        // сначала удаляем существующее ограничение с тем же именем
        dropConstraint(schema, table, checkName);
        // создание
        executeUpdate(getCreateInConstraintQuery(schema, table, column, values, checkName));
    }

    /**
     * Создать индекс. Если такой индекс существует то, работа не выполняется.
     *
     * @param indexName Имя создаваемого индекса
     * @param unique    Флаг уникальности индекса
     * @param table Таблица, на которой создаётся индекс
     * @param indexCondition  условие индекса
     * @param columns Колонки, которые будут проиндексированы
     * @throws SQLException ошибка выполнения запроса
     */
    public void createIndex(String indexName, boolean unique, String table, @Nullable IndexCondition indexCondition,
            String... columns) throws SQLException
    {
        // проверка на поддержку условий если нужно
        checkIndexCondition(indexCondition);

        // проверка на существование
        if (!indexExists(indexName))
        {
            // The length is checked on the canonical form of the name, and only when the index
            // does not exist yet.
            checkIdentifierName(DIALECT.getCanonicalIdentifier(indexName));

            String sql = getCreateIndexQuery(indexName, unique, table, indexCondition, columns);
            try
            {
                executeUpdate(sql);
            }
            catch (SQLException e)
            {
                // ошибка с кодом 1408 только логируется
                if (1408 != e.getErrorCode())
                {
                    throw e;
                }
                LOG.warn("Can't create index " + indexName + ": " + e.getMessage());
            }
        }
    }

    /**
     * Создать индекс. Если такой индекс существует то, работа не выполняется.
     * @param indexName Имя создаваемого индекса
     * @param table Таблица, на которой создаётся индекс
     * @param columns Колонки, которые будут проиндексированы
     * @throws SQLException ошибка выполнения запроса
     */
    public void createIndex(String indexName, String table, String... columns) throws SQLException
    {
        createIndex(indexName, false, table, null, columns);
    }

    /**
     * Создать таблицу
     *
     * @param tableDesc описание таблицы
     * @throws SQLException ошибка выполнения запроса
     */
    public void createTable(TableDescription tableDesc) throws SQLException
    {
        TableUtils.createTable(this, tableDesc);
    }

    /**
     * Создаёт имя unique индекса для указанной колонки таблицы
     *
     * @param table таблица
     * @param col колонка
     * @return имя unique-индекса
     */
    public String createUniqueIndexName(Table table, Column col)
    {
        if (isMSSQL())
        {
            // On MS SQL the name includes the table and column in full, for example
            // "UQ__orders__code", so long names can pass MAX_IDENTIFIER_LENGHT.
            return "UQ__" + table.getName() + "__" + col.getName();
        }
        else
        {
            // Other databases use the column name plus the table name's hash in lower-case hex;
            // for example a hash of 255 gives "UQ__code_ff". Different tables with the same column
            // then get different names.
            return "UQ__" + col.getName() + "_" +
                    Integer.toHexString(ObjectUtils.hashCode(table.getName())).toLowerCase();
        }
    }

    /**
     * выключить batch - сразу выполнение.
     *
     * @return ссылка на себя
     */
    public DDLTool disableBatch()
    {
        // Queries already queued stay in the batch; they still run on the next executeBatch only
        // if batch mode is enabled again first, because executeBatch refuses to run when batch
        // mode is off.
        batchMode = false;
        return this;
    }

    /**
     * Удалить колонку из таблицы.
     * Если колонку не существует, то работа завершится.
     *
     * @param schema Схема
     * @param tableName Таблица, из которой необходимо удалить колонку.
     * @param columnName Колонка, которую надо удалить.
     * @throws SQLException ошибка выполнения запроса
     */
    public void dropColumn(@Nullable String schema, String tableName, String columnName, boolean cascade)
            throws SQLException
    {
        if (!columnExists(schema, tableName, columnName))
        {
            return;
        }
        // The dialect runs the drop itself on the connection, so this bypasses executeUpdate and
        // is never batched.
        getDialect().dropColumn(getConnection(), schema, tableName, columnName, cascade);
    }

    /**
     * Удалить constraint.
     *
     * @param schema Схема
     * @param tableName Имя таблицы
     * @param constraintName Имя constraint'а
     * @throws SQLException ошибка выполнения запроса
     */
    public void dropConstraint(@Nullable String schema, String tableName, String constraintName) throws SQLException
    {
        if (!constraintExists(schema, constraintName))
        {
            return;
        }

        String sql = getDialect().getDropConstraintQuery(schema, tableName, constraintName);
        executeUpdate(sql);

        // On Oracle an index with the same name as the constraint is dropped as well, after the
        // constraint.
        if (isOracle())
        {
            dropIndex(tableName, constraintName);
        }
    }

    /**
     * Удалить индекс
     *
     * @param tableName название таблицы
     * @param indexName название индекса
     * @throws SQLException ошибка выполнения запроса
     */
    public void dropIndex(String tableName, String indexName) throws SQLException
    {
        if (indexExists(indexName))
        {
            String sql = DIALECT.getDropIndexQuery(tableName, indexName);
            executeUpdate(sql);
        }
    }

    /**
     * Удалить уникальные и неуникальные индексы на указанной колонке, кроме первичного ключа.
     *
     * @param table таблица
     * @param column колонка
     * @throws SQLException ошибка выполнения запроса
     */
    public void dropIndexesOnColumn(String table, String column) throws SQLException
    {
        // Unique indexes are dropped first, as constraints; then the non-unique ones are dropped
        // as indexes.
        dropIndexesOnColumn(table, column, true);
        dropIndexesOnColumn(table, column, false);
    }

    /**
     * Удалить индексы на указанной колонке, кроме первичного ключа.
     *
     * @param table таблица
     * @param column колонка
     * @param unique только уникальные индексы?
     * @throws SQLException ошибка выполнения запроса
     */
    public void dropIndexesOnColumn(String table, String column, boolean unique) throws SQLException
    {
        table = getDialect().getCanonicalIdentifier(table);
        column = getDialect().getCanonicalIdentifier(column);
        // The primary key name is looked up first so its index is skipped in the loop below.
        String pkName = getPrimaryKeyName(table);

        // The schema is always the configured one; getIndexInfo with approximate=false asks the
        // driver for exact statistics.
        ResultSet indexInfo = getConnection().getMetaData().getIndexInfo(null, getCanonSchema(null), table, unique, false);
        try
        {
            while (indexInfo.next())
            {
                String indexName = getDialect().getCanonicalIdentifier(indexInfo.getString("INDEX_NAME"));
                String columnName = getDialect().getCanonicalIdentifier(indexInfo.getString("COLUMN_NAME"));
                // Both names are canonical, so the comparison is exact; the primary key index is
                // skipped even when it covers this column.
                if (column.equals(columnName) && !Objects.equals(pkName, indexName))
                {
                    if (unique)
                    {
                        // A unique index is removed through dropConstraint, which does nothing
                        // when no constraint with that name exists.
                        dropConstraint(null, table, indexName);
                    }
                    else
                    {
                        dropIndex(table, indexName);
                    }
                }
            }
        }
        finally
        {
            indexInfo.close();
        }
    }

    /**
     * Удаляет таблицу
     *
     * @param schema Схема
     * @param tableName Название таблицы
     * @throws SQLException ошибка выполнения запроса
     */
    public void dropTable(@Nullable String schema, String tableName) throws SQLException
    {
        if (!tableExists(schema, tableName))
        {
            return;
        }
        executeUpdate(getDialect().getDropTableQuery(schema, tableName));
    }

    /**
     * Удалить все unique constraints
     *
     * @param tableName Имя таблицы
     * @throws SQLException ошибка выполнения запроса
     */
    public void dropUniqueConstraints(String tableName) throws SQLException
    {
        Collection<String> constraints = getUniqueConstraints(tableName);
        for (String constraintName : constraints)
        {
            dropConstraint(null, tableName, constraintName);
        }
    }

    /**
     * Включить BatchUpdates
     *
     * @return ссылка на себя
     */
    public DDLTool enableBatch()
    {
        batchMode = true;
        return this;
    }

    /**
     * Выполнить запрос
     *
     * @param query Строка, содержащий запрос
     * @throws SQLException ошибка подготовки или выполнения запроса
     */
    public void execute(String query) throws SQLException
    {
        LOG.debug("Prepare: " + query);
        try
        {
            try (PreparedStatement st = getConnection().prepareStatement(query))
            {
                LOG.debug("Statement prepared");
                st.execute();
                LOG.debug("\tDone query: " + query);
            }
        }
        finally
        {
            LOG.debug("Result processed");
        }
    }

    /**
     * Выполняет запросы, накопившиеся в batch, и закрывает его.
     *
     * @return Массив результатов выполнения каждого запроса batch'а.
     * @throws SQLException если batch не включен или не начат, либо ошибка выполнения
     */
    public int[] executeBatch() throws SQLException
    {
        // Both conditions are required: batch mode must be on and at least one query must have
        // been queued, because the Statement is only created by executeUpdate.
        if (!batchMode || batch == null)
        {
            throw new SQLException("Try to execute batch without configure him");
        }
        try
        {
            // try-with-resources closes the batch Statement even if executeBatch fails.
            try (Statement st = batch)
            {
                int[] res = batch.executeBatch();
                LOG.debug("\tDone batch query: " + res.length + "; result: " + Arrays.toString(res));
                return res;
            }
        }
        finally
        {
            // The reset runs even on failure, so a failed batch is discarded and the next
            // executeUpdate in batch mode starts a fresh Statement.
            batch = null;
            batchCount = 0;
        }
    }

    /**
     * Выполнить запрос
     *
     * @param query Строка, содержащий запрос
     * @throws SQLException ошибка подготовки или выполнения запроса
     * @return данные о результате запроса
     */
    public <R> R executeStatement(String query, List<String> parameters, Function<ResultSet, R> function) throws SQLException
    {
        LOG.debug("Prepare: " + query + "; with parametrs : " + parameters);
        try
        {
            try (PreparedStatement st = getConnection().prepareStatement(query))
            {
                LOG.debug("Statement prepared");
                for (int i = 0; i < parameters.size(); i++)
                {
                    // JDBC parameters are numbered from 1, so list element i is bound to
                    // placeholder i + 1; every value is bound as a string.
                    st.setString(i + 1, parameters.get(i));
                }
                boolean isSelect = st.execute();
                LOG.debug("\tDone query: " + query);
                // execute returns false for update counts, so this method only accepts queries
                // that produce a result set.
                if (!isSelect)
                {
                    throw new SQLException("For update queries use 'executeUpdate'");
                }
                // The result set is open only while the statement is open, so the function must
                // finish reading it before returning; it must not keep the ResultSet.
                return function.apply(st.getResultSet());
            }
        }
        finally
        {
            LOG.debug("Result processed");
        }
    }

    /**
     * Выполнить запрос на изменение (или добавить его в batch, если он включен)
     *
     * @param query Строка, содержащий запрос
     * @throws SQLException ошибка подготовки или выполнения запроса
     * @return количество измененных строк (0 в batch режиме)
     */
    public int executeUpdate(String query) throws SQLException
    {
        // In batch mode nothing runs yet and the return is always 0; the queued statements run
        // only when executeBatch is called, so errors surface there.
        if (batchMode)
        {
            LOG.info("Add to batch query: " + query);
            // The batch Statement is created lazily on the first queued query and reused until
            // executeBatch closes it.
            ensureBatchStarted();
            batch.addBatch(query);
            batchCount++;
            return 0;
        }
        else
        {
            LOG.info("Start query: " + query);
            try (Statement st = getConnection().createStatement())
            {
                int count = st.executeUpdate(query);
                LOG.info("\tDone query: " + query);
                return count;
            }
        }
    }

    /**
     * Сформировать запросы на создание недостающих unique индексов и ограничений для уникальных колонок.
     *
     * @param config конфигурация
     * @param dialect диалект
     * @param databaseMetadata метаданные БД
     * @return список запросов
     * @throws HibernateException ошибка выполнения запроса
     * @throws SQLException ошибка подключения к бд
     */
    public List<SchemaUpdateScript> generateIndexesForUnique(Configuration config, Dialect dialect,
            DatabaseMetadata databaseMetadata) throws HibernateException, SQLException
    {
        ArrayList<SchemaUpdateScript> script = new ArrayList<SchemaUpdateScript>();
        String defaultCatalog = config.getProperties().getProperty(org.hibernate.cfg.Environment.DEFAULT_CATALOG);
        String defaultSchema = config.getProperties().getProperty(org.hibernate.cfg.Environment.DEFAULT_SCHEMA);
        // Only Oracle and PostgreSQL load the existing (table, column) unique pairs once up front;
        // other databases get an empty set and rely on the per-name check below.
        Set<Pair<String, String>> uniqueConstraintsColumns =
                isOracle() || isPostgres()
                        ? getUniqueConstraintsColumns()
                        : Collections.emptySet();
        Iterator<Table> itTable = config.getTableMappings();
        while (itTable.hasNext())
        {
            Table table = itTable.next();
            if (!table.isPhysicalTable())
            {
                continue;
            }
            String tableSchema = table.getSchema() == null ? defaultSchema : table.getSchema();
            String tableCatalog = table.getCatalog() == null ? defaultCatalog : table.getCatalog();
            TableMetadata tableInfo = databaseMetadata.getTableMetadata(table.getName(), tableSchema, tableCatalog,
                    table.isQuoted());
            // From here on tableSchema is a prefix for SQL text: empty, or the schema name
            // followed by a dot.
            tableSchema = tableSchema == null ? "" : tableSchema + ".";

            Iterator iter = table.getColumnIterator();
            while (iter.hasNext())
            {
                Column col = (Column) iter.next();
                if (col.isUnique())
                {
                    String constraintName = createUniqueIndexName(table, col);
                    // The branch depends on the Hibernate dialect passed in, not on the
                    // DDLDialect; SQL Server gets a unique index and every other database gets a
                    // unique constraint.
                    if (dialect instanceof SQLServer2008Dialect)
                    {
                        // Skipped when the Hibernate metadata already knows an index with that
                        // name; otherwise the database is checked directly.
                        if (tableInfo != null && StringHelper.isNotEmpty(constraintName))
                        {
                            IndexMetadata meta = tableInfo.getIndexMetadata(constraintName);
                            if (meta != null)
                            {
                                continue; //already exist
                            }
                        }
                        if (indexExists(constraintName))
                        {
                            continue;
                        }
                        IndexCondition indexCondition = null;
                        // A nullable column gets a filtered unique index limited to non-null
                        // values, so several null rows are still allowed.
                        if (col.isNullable())
                        {
                            indexCondition = MSDDLDialect.notNull(col.getName());
                        }
                        String indexSql = getCreateIndexQuery(constraintName, true, tableSchema + table.getName(), indexCondition, col.getName());
                        // The scripts are only collected here; nothing is executed by this method.
                        script.add(new SchemaUpdateScript(indexSql, false));
                    }
                    else
                    {
                        String tableName = DIALECT.getCanonicalIdentifier(table.getName());
                        String colName = DIALECT.getCanonicalIdentifier(col.getName());
                        // The pair is built from canonical names so it matches the canonical pairs
                        // loaded from the database.
                        if (uniqueConstraintsColumns.contains(Pair.create(tableName, colName))
                                || hasResultRows(DIALECT.isConstraintExists(), Collections.singletonList(constraintName)))
                        {
                            continue;
                        }
                        String createConstraintQuery = getCreateConstraintQuery(table.getName(), new UniqueConstraint(constraintName, col.getName()));
                        script.add(new SchemaUpdateScript(createConstraintQuery, false));
                    }
                }
            }
        }
        return script;
    }

    /**
     * Проверяет наличие в таблице tableName колонки с именем columnNamePrefix и при существовании
     * колонки с таким именем, происходит подбор нового имени для добавляемой колонки
     *
     * @param schema  Имя схемы в которой искать таблицу
     * @param tableName    Имя таблицы
     * @param columnNamePrefix Префикс колонки, по которому определяется имя, не используемое существующими в таблице колонками
     * @return возвращает доступное имя новой колонки
     * @throws SQLException ошибка выполнения запроса
     */
    public String getAvailableColumnName(@Nullable String schema, String tableName, String columnNamePrefix)
            throws SQLException
    {
        // The search starts at suffix 0, so the first candidate is prefix + "0"; for example, with
        // columns a0 and a1 already present, the result is "a2".
        int postfix = 0;
        while (columnExists(schema, tableName, columnNamePrefix + postfix))
        {
            ++postfix;
            // After Integer.MAX_VALUE tries the method gives up and returns null.
            if (postfix == Integer.MAX_VALUE)
            {
                return null;
            }
        }
        return columnNamePrefix + postfix;
    }

    /**
     * Получение размера batch'а.
     *
     * @return Количество запросов в batch'е.
     */
    public int getBatchCount()
    {
        return batchCount;
    }

    /**
     * Возвращает список колонок для соответствующей таблицы
     *
     * @param catalog Каталог
     * @param schema Имя схемы в которой искать таблицу
     * @param tableName Имя таблицы
     * @return Коллекцию колонок
     * @throws SQLException ошибка выполнения запроса
     */
    public SortedSet<String> getColumns(String catalog, String schema, String tableName) throws SQLException
    {
        tableName = getCanonicalIdentifier(tableName);
        schema = getCanonSchema(schema);

        ResultSet existsColumns = getConnection().getMetaData().getColumns(catalog, schema, tableName, "%");
        try
        {
            SortedSet<String> result = Sets.newTreeSet();
            while (existsColumns.next())
            {
                // Names are lower-cased and kept in a sorted set, so duplicates that differ only
                // in case collapse into one.
                String columnName = existsColumns.getString("COLUMN_NAME").toLowerCase();
                result.add(columnName);
            }
            return result;
        }
        finally
        {
            existsColumns.close();
        }
    }

    /**
     * Вернет тип колонки
     *
     * @param tableName Имя таблицы
     * @param columnName Имя проверяемой колонки
     * @param schema Схема
     * @return Тип колонки согласно java.sql.Types или 0, если колонка не найдена
     * @throws SQLException ошибка выполнения запроса
     */
    public int getColumnType(@Nullable String schema, String tableName, String columnName) throws SQLException
    {
        // подготовка
        String canonSchema = getCanonSchema(schema);
        String canonTableName = getDialect().getCanonicalIdentifier(tableName);
        String canonColumnName = getDialect().getCanonicalIdentifier(columnName);

        // получаем метаданные о колонках в таблице
        DatabaseMetaData metaData = getConnection().getMetaData();
        ResultSet columns = metaData.getColumns(null, canonSchema, canonTableName, canonColumnName);
        try
        {
            // Only the first matching row is read; because the column name is a pattern, "_" or
            // "%" in it may match a different column. 0 means no such column.
            return columns.next() ? columns.getInt("DATA_TYPE") : 0;
        }
        finally
        {
            columns.close();
        }
    }

    /**
     * @return the connection
     */
    public Connection getConnection()
    {
        return connection;
    }

    /**
     * Сформировать строчку sql запроса, соответствующего добавлению констрэйнта.
     *
     * @param tableName Имя таблицы
     * @param constraint Констрэйнт
     * @return Строка запроса
     */
    public String getCreateConstraintQuery(String tableName, Constraint constraint)
    {
        return "alter table " + tableName + " add " + constraint.getConstraintSQL(DIALECT);
    }

    /**
     * Формирует запрос на создание constraint на колонке с IN: значения в колонке
     * должны быть одним из перечисленных.
     *
     * @param schema  Имя схемы в которой лежит таблица
     * @param table   Имя таблицы
     * @param column  Имя колонки
     * @param values  Допустимые значения констрэйнта
     * @param checkName Имя констрэйнта
     * @return Строка с запросом на создание констрейна
     */
    public String getCreateInConstraintQuery(String schema, String table, String column,
            Collection<String> values, String checkName) throws SQLException
    {
        // No schema prefix is added when the schema is null or empty.
        boolean hasSchema = !StringUtilities.isEmpty(schema);

        StringBuilder checkCondition = new StringBuilder();
        checkCondition.append(column).append(" IN (");
        boolean first = true;
        for (String val : values)
        {
            // одинарные кавычки внутри значения экранируются удвоением
            checkCondition.append(first ? "'" : ", '").append(String.valueOf(val).replace("'", "''")).append('\'');
            first = false;
        }
        // An empty collection gives "IN ('')", so only an empty string or NULL passes the check.
        if (values.isEmpty())
        {
            checkCondition.append("''");
        }
        checkCondition.append(')');

        StringBuilder sql = new StringBuilder();
        sql.append("ALTER TABLE ");
        if (hasSchema)
        {
            sql.append(schema).append('.');
        }
        sql.append(table).append(" ADD CONSTRAINT ").append(checkName).append(" CHECK (").append(checkCondition)
                .append(')');
        return sql.toString();
    }

    /**
     * Формирует запрос на создание индекса
     *
     * @param indexName Имя создаваемого индекса
     * @param unique Флаг уникальности индекса
     * @param table Таблица, в которой лежат проиндексированные поля
     * @param indexCondition  условие индекса
     * @param columns Колонки, которые будут проиндексированы
     * @return строка запроса
     * @throws SQLException если имя индекса или таблицы null
     */
    public String getCreateIndexQuery(String indexName, boolean unique, String table,
            @Nullable IndexCondition indexCondition, String... columns) throws SQLException
    {

        String[] canonicalColumns = new String[columns.length];
        for (int index = 0; index < columns.length; index++)
        {
            canonicalColumns[index] = DIALECT.getCanonicalIdentifier(columns[index]);
        }
        String canonicalIdentifier = DIALECT.getCanonicalIdentifier(indexName);
        String tableIdentifier = DIALECT.getCanonicalIdentifier(table);
        // The dialect may return null for a null name; that is reported as SQLException instead of
        // building broken SQL.
        if (null != canonicalIdentifier && null != tableIdentifier)
        {
            String sql = DIALECT.getCreateIndexQuery(
                    canonicalIdentifier, unique, tableIdentifier, indexCondition, canonicalColumns);
            return sql;
        }
        else
        {
            throw new SQLException(IDENTIFIER_IS_NULL);

        }
    }

    /**
     * Получение индекса, в списке существующих в бд, по имени таблицы и колонки.
     *
     * @param table    Наименование таблицы
     * @param column Наименование колонки
     *
     * @return наименование индекса
     * @throws FxException ошибка в запросе
     */
    public String getExistingIndexName(String table, String column)
    {
        // канонизация идентификаторов
        String canonicalTableName = DIALECT.getCanonicalIdentifier(table);
        String canonicalColumnName = DIALECT.getCanonicalIdentifier(column);
        String query = DIALECT.getAllIndexInfoQuery(null);

        try (PreparedStatement psmt = getConnection().prepareStatement(query))
        {
            try (ResultSet rs = psmt.executeQuery())
            {
                while (rs.next())
                {
                    String tableName = DIALECT.getCanonicalIdentifier(rs.getString("TABLE_NAME"));
                    String columnName = DIALECT.getCanonicalIdentifier(rs.getString("COLUMN_NAME"));
                    // если индекс найден
                    if (canonicalTableName.equals(tableName) && canonicalColumnName.equals(columnName))
                    {
                        return rs.getString("INDEX_NAME");
                    }
                }
            }
            return null;
        }
        catch (SQLException e)
        {
            throw new FxException(e.getMessage(), e);
        }
    }

    /**
     * Получить имя внешнего ключа по колонке, ссылающейся на указанную таблицу
     *
     * @param table имя владеющей таблицы
     * @param referencedTable имя таблицы, на которую ссылается владеющая
     * @param foreignKeyColumn колонка внешнего ключа
     * @return имя внешнего ключа
     * @throws SQLException ошибка в запросе
     */
    public String getForeignKeyName(String table, String referencedTable, String foreignKeyColumn) throws SQLException
    {
        table = getDialect().getCanonicalIdentifier(table);
        referencedTable = getDialect().getCanonicalIdentifier(referencedTable);
        foreignKeyColumn = getDialect().getCanonicalIdentifier(foreignKeyColumn);

        // The CachedDatabaseMetaData object is created anew on each call here, so its results are
        // not shared between calls.
        CachedDatabaseMetaData metaData = new CachedDatabaseMetaData(new DelegatingConnection(connection));
        ResultSet indexInfo = metaData.getImportedKeys(null, getCanonSchema(null), table);
        try
        {
            while (indexInfo.next())
            {
                String pkTableName = indexInfo.getString("PKTABLE_NAME");
                String fkColumnName = indexInfo.getString("FKCOLUMN_NAME");

                // The database names are compared without canonicalizing them, while the arguments
                // were canonicalized.
                if (ObjectUtils.equals(pkTableName, referencedTable) &&
                    ObjectUtils.equals(fkColumnName, foreignKeyColumn))
                {
                    return getDialect().getCanonicalIdentifier(indexInfo.getString("FK_NAME"));
                }
            }
        }
        finally
        {
            indexInfo.close();
        }
        return null;
    }

    /**
     * Имя индекса указанного атрибута
     *
     * @param attribute атрибут
     * @param suffix дополнительный суффикс (может быть null)
     * @return имя индекса
     */
    public String getIndexName(Attribute attribute, Character suffix)
    {
        // idx_ + код атрибута + _ + суффикс (если задан) + _ + хеш метакласса в 16-ричной системе
        return "idx_" + attribute.getCode() + "_" + (suffix == null ? "" : suffix + "_") +
                Integer.toHexString(ObjectUtils.hashCode(attribute.getDeclaredMetaClass())).toLowerCase();
    }

    /**
     * Имя первичного ключа заданной таблицы
     *
     * @param table имя таблицы
     * @return имя первичного ключа
     * @throws SQLException ошибка в запросе
     */
    public String getPrimaryKeyName(@Nullable String table) throws SQLException
    {
        table = getDialect().getCanonicalIdentifier(table);

        ResultSet indexInfo = getConnection().getMetaData().getPrimaryKeys(null, getCanonSchema(null), table);
        try
        {
            while (indexInfo.next())
            {
                // Only the first row is read; all rows of one primary key share the same PK_NAME.
                // null means the table has no primary key.
                return getDialect().getCanonicalIdentifier(indexInfo.getString("PK_NAME"));
            }
        }
        finally
        {
            indexInfo.close();
        }
        return null;
    }

    /**
     * Возвращает список таблиц для соответствующей схемы
     *
     * @param schema Имя схемы в которой искать таблицу
     * @param pattern шаблон для выборки таблиц БД
     * @return Коллекцию таблиц
     * @throws SQLException ошибка выполнения запроса
     */
    public SortedSet<String> getTables(String schema, String pattern) throws SQLException
    {
        pattern = getCanonicalIdentifier(pattern);
        schema = getCanonSchema(schema);
        ResultSet existsTables = getConnection().getMetaData().getTables(null, schema, pattern, null);
        try
        {
            SortedSet<String> result = Sets.newTreeSet();
            while (existsTables.next())
            {
                String tableName = existsTables.getString("TABLE_NAME").toLowerCase();
                String tableType = existsTables.getString("TABLE_TYPE").toLowerCase();
                // Views, synonyms and other object types are left out.
                if (!"table".equals(tableType))
                {
                    // берем только объекты типа TABLE
                    continue;
                }
                result.add(tableName);
            }
            return result;
        }
        finally
        {
            existsTables.close();
        }
    }

    /**
     * Получить все уникальные ограничения таблицы
     *
     * @param table Имя таблицы
     * @return Список уникальных ограничений
     * @throws SQLException ошибка выполнения запроса
     */
    public Collection<String> getUniqueConstraints(String table) throws SQLException
    {
        String sql = DIALECT.getUniqueConstraintQuery();
        Collection<String> result = Sets.newTreeSet();
        try (PreparedStatement psmt = getConnection().prepareStatement(sql))
        {
            // The query returns constraints of all tables; they are filtered here by table name,
            // ignoring case.
            ResultSet rs = psmt.executeQuery();
            try
            {
                while (rs.next())
                {
                    String tableName = DIALECT.getCanonicalIdentifier(rs.getString("TABLE_NAME"));
                    String constraintName = DIALECT.getCanonicalIdentifier(rs.getString("CONSTRAINT_NAME"));
                    if (StringUtilities.equalsIgnoreCase(table, tableName))
                    {
                        result.add(DIALECT.getCanonicalIdentifier(constraintName));
                    }
                }
            }
            finally
            {
                rs.close();
            }
        }
        return result;
    }

    /**
     * Возвращает признак того, есть ли в результате запуска {@code queryString}  записи.
     *
     * @param queryString запрос
     * @param parameters параметры запроса
     * @return true, если есть записи в результате
     * @throws SQLException ошибка выполнения запроса
     */
    public boolean hasResultRows(String queryString, List<String> parameters) throws SQLException
    {
        return executeStatement(queryString, parameters, new Function<ResultSet, Boolean>()
        {
            @Override
            public Boolean apply(ResultSet input) throws SQLException
            {
                // Reports only whether at least one row exists; the rows themselves are not read.
                return input.next();
            }
        });
    }

    /**
     * Проверяет наличие индекса
     *
     * @param indexName  Имя проверяемого индекса
     * @return true, если индекс существует
     * @throws SQLException ошибка выполнения запроса
     * @throws FxException ошибка в запросе
     */
    public boolean indexExists(String indexName) throws SQLException, FxException
    {
        String queryString = DIALECT.getIndexExistsQuery();
        String canonIndexName = DIALECT.getCanonicalIdentifier(indexName);
        return hasResultRows(queryString, Collections.singletonList(canonIndexName));
    }

    /**
     * Проверяет, может ли колонка содержать null
     *
     * @param tableName  Имя таблицы
     * @param columnName  Имя колонки
     * @return true, если в колонку можно записывать null
     * @throws SQLException ошибка выполнения запроса
     */
    public boolean isColumnNullable(String tableName, String columnName) throws SQLException
    {
        String queryString = DIALECT.getIsColumnNullableQuery();
        String canonTableName = DIALECT.getCanonicalIdentifier(tableName);
        String canonColumnName = DIALECT.getCanonicalIdentifier(columnName);
        return hasResultRows(queryString, Lists.newArrayList(canonTableName, canonColumnName));
    }

    /**
     * Проверяет наличие в таблице первичного ключа
     *
     * @param tableName  Имя таблицы
     * @return true, если первичный ключ существует
     * @throws SQLException ошибка выполнения запроса
     * @throws FxException ошибка в запросе
     */
    public boolean primaryKeyExists(String tableName) throws SQLException, FxException
    {
        String queryString = DIALECT.getPrimaryKeyExistsQuery();
        String canonTableName = DIALECT.getCanonicalIdentifier(tableName);
        return hasResultRows(queryString, Collections.singletonList(canonTableName));
    }

    /**
     * Перестройка всех индексов в состоянии UNUSABLE.
     *
     * @throws SQLException ошибка в sql-запросе
     */
    public void rebuildUnusableIndex() throws SQLException
    {
        if (isOracle())
        {
            // выполняется только для Oracle
            String selectAlter =
                    "SELECT \n" +
                    "  'alter index ' || t.owner || '.' || t.index_name || ' rebuild' alters\n" +
                    "FROM\n" +
                    "  all_indexes t\n" +
                    "WHERE\n"+
                     "  t.OWNER = sys_context('USERENV', 'CURRENT_SCHEMA') AND\n" +
                     "  t.STATUS = 'UNUSABLE'\n";
            // In batch mode the rebuild statements are only queued here and run on the next
            // executeBatch call.
            executeStatement(selectAlter, Collections.<String>emptyList(), rebuildIndexes(this));
        }
    }

    /**
     * Переименовать колонку (если не существует колонки {@code oldColumnName}, то данная операция
     * завершится ошибкой).
     *
     * @param tableName Имя таблицы
     * @param oldColumnName Старое имя колонки
     * @param newColumnName Новое имя колонки
     * @throws SQLException ошибка выполнения запроса
     */
    public void renameColumn(String tableName, String oldColumnName, String newColumnName) throws SQLException
    {
        checkIdentifierName(newColumnName);
        executeUpdate(DIALECT.getRenameColumnQuery(tableName, oldColumnName, newColumnName));
    }

    /**
     * Переименовать индекс
     *
     * @param oldIndexName Старое имя индекса
     * @param newIndexName Новое имя индекса
     * @throws SQLException ошибка в sql-запросе
     */
    public void renameIndex(String oldIndexName, String newIndexName) throws SQLException
    {
        CachedDatabaseMetaData metaData = new CachedDatabaseMetaData(new DelegatingConnection(connection));

        String table;
        // The table name is looked up only when the index exists; when either step finds nothing,
        // the method quietly does nothing.
        if (indexExists(oldIndexName) && (table = metaData.getIndexTable(null, SCHEMA, oldIndexName)) != null)
        {
            checkIdentifierName(newIndexName);
            executeUpdate(DIALECT.getRenameIndexQuery(table, oldIndexName, newIndexName));
        }
    }

    /**
     * Переименовать таблицу
     *
     * @param oldTableName Старое имя таблицы
     * @param newTableName Новое имя таблицы
     * @throws SQLException ошибка выполнения запроса
     */
    public void renameTable(String oldTableName, String newTableName) throws SQLException
    {
        checkIdentifierName(newTableName);
        executeUpdate(DIALECT.getRenameTableQuery(oldTableName, newTableName));
    }

    /**
     * Сделать колонку (не)обязательной
     *
     * @param table Таблица, в которой находится колонка
     * @param column Описание колонки
     * @param isNullable    Флаг изменения из непустой в nullable (false- из nullable в непустую)
     * @throws SQLException ошибка выполнения запроса
     */
    public void setNullable(String table, ColumnDescription column, boolean isNullable)
            throws SQLException
    {
        table = getCanonicalIdentifier(table);
        String sql = getDialect().getSetNullableQuery(table, column, isNullable);
        executeUpdate(sql);
    }

    /**
     * Возвращает признак того, что такая таблица уже существует
     *
     * @param tableName Имя таблицы
     * @return true, если таблица уже существует
     * @throws SQLException ошибка выполнения запроса
     */
    public boolean tableExists(String tableName) throws SQLException
    {
        return tableExists(null, tableName);
    }

    /**
     * Возвращает признак того, что такая таблица уже существует
     *
     * @param schema Схема, в которой находится таблица
     * @param tableName Имя таблицы
     * @return true, если таблица уже существует
     * @throws SQLException ошибка выполнения запроса
     */
    public boolean tableExists(@Nullable String schema, String tableName) throws SQLException
    {
        String canonSchema = getCanonSchema(schema);
        String canonTableName = getDialect().getCanonicalIdentifier(tableName);

        // получаем метаданные о таблице
        DatabaseMetaData metaData = getConnection().getMetaData();
        // Only objects of type TABLE count, so a view with that name gives false.
        ResultSet tables = metaData.getTables(null, canonSchema, canonTableName, new String[]{"TABLE"});
        try
        {
            return tables.next();
        }
        finally
        {
            tables.close();
        }
    }

    /**
     * Создание batch'a
     *
     * @throws SQLException ошибка создания statement
     */
    private void ensureBatchStarted() throws SQLException
    {
        if (null != batch)
        {
            return;
        }
        batch = getConnection().createStatement();
        batchCount = 0;
    }

    /**
     * Maps a schema name, or the configured schema when it is null, to the dialect's canonical
     * form.
     */
    private String getCanonSchema(String schema)
    {
        // A null schema falls back to the configured schema; the result is then canonicalized by
        // the dialect.
        final String thisSchema = schema == null ? getSchema() : schema;
        return getDialect().getCanonicalIdentifier(thisSchema);
    }

    /**
     * Получить все уникальные ограничения колонок
     * @return набор пар (таблица, колонка) с уникальными ограничениями
     * @throws SQLException ошибка в запросе
     */
    private Set<Pair<String, String>> getUniqueConstraintsColumns() throws SQLException
    {
        String query = DIALECT.getUniqueConstraintQuery();
        return executeStatement(query, Collections.<String>emptyList(), new Function<ResultSet, Set<Pair<String, String>>>()
        {
            @Override
            public Set<Pair<String, String>> apply(ResultSet rs) throws SQLException
            {
                Set<Pair<String, String>> result = Sets.newHashSet();
                while (rs.next())
                {
                    String tableName = DIALECT.getCanonicalIdentifier(rs.getString("TABLE_NAME"));
                    String columnName = DIALECT.getCanonicalIdentifier(rs.getString("COLUMN_NAME"));
                    result.add(Pair.create(tableName, columnName));
                }
                return result;
            }
        });
    }

    private Injector<DDLTool, ResultSet> injectAlterSql()
    {
        return new Injector<DDLTool, ResultSet>()
        {

            @Override
            public DDLTool apply(DDLTool memo, ResultSet input)
            {
                try
                {
                    // Each row's "alters" column holds a complete "alter index owner.name rebuild"
                    // statement built by the SELECT in rebuildUnusableIndex.
                    memo.executeUpdate(input.getString("alters"));
                }
                catch (SQLException e)
                {
                    // Injector.apply cannot throw a checked exception, so the SQLException is
                    // wrapped and stops the remaining rebuilds.
                    throw new FxException(e);
                }
                return memo;
            }
        };
    }

    /**
     * Исправляет unusable индексы
     * @param tool ddl tool
     * @return функция, выполняющая полученные запросы перестройки
     */
    private Function<ResultSet, DDLTool> rebuildIndexes(final DDLTool tool)
    {
        return new Function<ResultSet, DDLTool>()
        {
            @Override
            public DDLTool apply(ResultSet input) throws SQLException
            {
                // The rebuild statements are executed while the SELECT's result set is still open,
                // one executeUpdate per row, with the same tool passed along as the memo.
                return FunctionalIterables.make(tool.asIterable(input)).inject(tool, injectAlterSql());
            }
        };
    }
}
