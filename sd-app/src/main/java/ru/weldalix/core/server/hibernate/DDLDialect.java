package ru.weldalix.core.server.hibernate;

import java.sql.Connection;
import java.sql.SQLException;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import org.apache.lucene.store.jdbc.JdbcDirectorySettings;
import org.hibernate.dialect.Dialect;

import ru.weldalix.core.server.hibernate.column.ColumnDescription;
import ru.weldalix.core.server.hibernate.index.IndexCondition;
import ru.weldalix.core.server.hibernate.index.IndexConditionImpl;

/**
 * Интерфейс для предоставления диалекта по модификации БД в оркужении Hibernate
 */
public interface DDLDialect
{
    /**
     * When ignoreIfNotExists is false, a missing column is expected to produce an error.
     */
    void dropColumn(Connection connection, String tableSchemaName, String tableName, String columnName, boolean ignoreIfNotExists)
            throws SQLException;

    /**
     * SQL для получения всех проверок в таблицах БД
     */
    String getAllCheckInfoQuery(String tableSchemaName);

    /**
     * SQL для получения всех колонок объекта из БД
     */
    String getAllColumnsQuery(String tableSchemaName);

    /**
     * SQL для получения всех ссылок в БД
     */
    String getAllImportedKeysInfoQuery(String tableSchemaName);

    /**
     * SQL для получения информации по индексам из БД
     */
    String getAllIndexInfoQuery(@Nullable String tableName);

    /**
     * SQL для получения таблиц БД
     */
    String getAllTablesQuery(String tableName);

    /**
     * Тип данных для идентификатора бита
     */
    String getBitType();

    /**
     * Возвращает тип данных для хранения файла в базе данных
     */
    String getBlobType(long fileSize);

    /**
     * Вернуть каноническое имя БД. Обычно для Oracle это верхний регистр
     * 
     * @return null если переданный параметр null
     */
    @CheckForNull
    String getCanonicalIdentifier(@Nullable String objectName);

    /**
     * Получить стрроку для выражения CASCADE CONSTRAINTS
     */
    String getCascadeConstraintsString();

    /**
     * Возвращает SQL выражение для изменения типа данных колонки
     * 
     * @param schema
     *            Возможное имя схемы данных (для PostgresSQL)
     */
    String getChangeColumnTypeQuery(@Nullable String schema, String tableName, String columnName, String columnType);

    /**
     * Возвращает SQL-выражение для создания индекса.
     * 
     * @param unique
     *            Возвращать ли описание уникального индекса.
     */
    String getCreateIndexQuery(String schemaName, boolean unique, String tableName, @Nullable IndexCondition condition,
            String... columns);

    /**
     * Вернуть текущую дату и время
     */
    String getCurrentTimestampFunction();

    /**
     * Получить SQL выражение для возврата значения текущей даты и времени
     */
    String getCurrentTimestampSelectString();

    /**
     * A null schema means the table name is used unqualified.
     */
    String getDropConstraintQuery(@Nullable String schema, String tableName, String constraintName);

    String getDropIndexQuery(String tableName, String idxName);

    /**
     * Получить SQL-выражение для удаления таблицы
     */
    String getDropTableQuery(@Nullable String schema, String tableName);

    /**
     * Implementations may return the same text as getForUpdateString when NOWAIT is not supported.
     */
    String getForUpdateNowaitString();

    /**
     * Получить SQL-выражение для блокировки записи при помощи "SELECT..FOR UPDATE" или его аналога
     */
    String getForUpdateString();

    /**
     * Получить Диалект Hibernate, соответствующий данной БД
     */
    Dialect getHibernateDialect();

    /**
     * Implementations may ignore the index columns.
     */
    IndexConditionImpl getIndexCondition(String[] indexColumns, String valueColumn, Object value);

    /**
     * SQL для получения информации о наличии индекса для определенного объекта
     */
    String getIndexExistsQuery();

    /**
     * SQL для получения информации о возможности колонки принимать значение null
     */
    String getIsColumnNullableQuery();

    /**
     * SQL для получения информации об уникальности ограничения
     */
    String getIsUniqueConstraintExistQuery();

    /**
     * Получить текст SQL-запроса для получения id следующей записи в таблицу, но с заданным смещением.
     * 
     * @param tableName
     *            - имя таблицы
     * @param columnName
     *            - имя проверяемого столбца
     * @param batchSize
     *            - размер блока
     * @param offset
     *            - смещение от начального значения в таблице или предыдущей границы
     */
    String getNextColumnValueOverOffset(String tableName, String columnName, long batchSize, long offset);

    /**
     * Получить id следующей записи для переданного соединения (для использования в очень специфичных случаях!)
     */
    long getNextSequenceValue(Connection connection) throws SQLException;

    /**
     * Возвращает тип данных для хранения числа в базе данных
     */
    String getNumberType();

    /**
     * SQL для получения информации о существовании ключа
     */
    String getPrimaryKeyExistsQuery();

    /**
     * Возвращает SQL выражение для переименования колонки
     * 
     * @param oldColumnName
     *            Старое имя колонки
     * @param newColumnName
     *            Новое имя колонки
     */
    String getRenameColumnQuery(String tableName, String oldColumnName, String newColumnName);

    /**
     * Возвращает SQL выражение для переименования индекса
     */
    String getRenameIndexQuery(String table, String oldName, String newName);

    /**
     * Возвращает SQL выражение для переименования таблицы
     * 
     * @param oldTableName
     *            Старое имя таблицы
     * @param newTableName
     *            Новое имя таблицы
     */
    String getRenameTableQuery(String oldTableName, String newTableName);

    /**
     * Вернуть SQL-выражение, задающее ограничения NOT NULL и DEFAULT для переданной колонки
     */
    String getSetNotNullQuery(String tableName, String columnName, String type);

    /**
     * Вернуть SQL-выражение позволяющее добавить колонку NULLABLE
     */
    String getSetNullableQuery(String tableName, ColumnDescription columnDesc, boolean newNullable);

    /**
     * Обертка для обьекта
     */
    String getStringValue(Object value);

    /**
     * Возвращает тип данных для хранения время в базе данных
     */
    String getTimestampType();

    /**
     * SQL for reading unique constraint information.
     */
    String getUniqueConstraintQuery();

    /**
     * Возвращает тип данных для хранения строки в базе данных
     * 
     * @param length
     *            Максимальная длина строки
     */
    String getVarcharType(int length);

    /**
     * Returns SQL text that checks whether a constraint exists.
     */
    String isConstraintExists();

    /**
     * Настроить используемые параметры для lucene под БД и версию
     */
    void processSettings(JdbcDirectorySettings jdbcDirectorySettings);

    /**
     * SQL для получения информации о существовании таблицы
     */
    String sqlTableExists(String tableName, String tableSchemaName);

    /**
     * When false, callers should not append getForUpdateString to queries.
     */
    boolean supportsForUpdate();

    /**
     * Вставлять поток или byte[] в blob поле БД
     */
    boolean useInputStreamToInsertBlob();
}
