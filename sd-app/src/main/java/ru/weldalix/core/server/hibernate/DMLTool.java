package ru.weldalix.core.server.hibernate;

import com.google.common.collect.Lists;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.SpringContext;

/**
 * Утильный класс по работе с DML запросами заданными через SQL
 */
public class DMLTool
{
    /**
     * Resolved once when the class loads, so the Spring context must already be running at that
     * point.
     */
    private static final DDLDialect DIALECT = SpringContext.getInstance().getBean(DDLDialect.class);
    public static final Logger LOG = LoggerFactory.getLogger(DMLTool.class);

    private final Connection connection;

    public DMLTool(Connection connection)
    {
        this.connection = connection;
    }

    /**
     * Скопировать колонку
     * 
     * @param table
     *            Таблица, в которой выполняется копирование
     * @param columnTo
     *            Будет колонка, в которую буде происходить копирование
     * @param columnFrom
     *            Будет колонка, из которой будут браться значения
     * @throws SQLException
     */
    public void copyColumn(String table, String columnTo, String columnFrom) throws SQLException
    {
        // Identifiers are concatenated into the SQL and must be valid column and table names.
        final String query = "UPDATE " + table + " SET " + columnTo + "=" + columnFrom;
        try (PreparedStatement st = connection.prepareStatement(query))
        {
            st.executeUpdate();
        }
    }

    /**
     * Обновление всех данных в БД, подходящих под запрос
     * 
     * @param updateQuery
     *            запрос для обновления данных
     * @return колличество затронутых этим запросом строк
     * @throws SQLException
     */
    public int executeUpdate(String updateQuery) throws SQLException
    {
        try (Statement st = connection.createStatement())
        {
            return st.executeUpdate(updateQuery);
        }
    }

    /**
     * Обновить по дельтам id Обновление по дельтам позволяет выполнить обновление всех записей в больших таблицах без
     * опасности возникновения deadlock в ходе выполнения этой операции в случае наличия операций с обновлением записей
     * в этой же таблице.
     * 
     * @param query
     *            запрос
     * @param ids
     *            список границ сегментов
     * @throws SQLException 
     */
    public int executeUpdateByDelta(String query, List<Long> ids, String idColumn) throws SQLException
    {
        int result = 0;
        // A null boundary list, as produced for batchSize 0, means the whole update runs as one
        // statement.
        if (ids == null)
        {
            return executeUpdate(query);
        }
        // This is a simple substring test, so "where" inside a name or literal also switches to "
        // AND ".
        boolean addNewWhere = !query.toLowerCase().contains("where");
        Long startOffsetId = null;
        Long endOffsetId = null;
        for (Long id : ids)
        {
            // Consecutive boundaries form half-open ranges [start, end). For boundaries [1, 501,
            // null], the ranges are id >= 1 AND id < 501, then id >= 501 with no upper bound.
            startOffsetId = endOffsetId;
            endOffsetId = id;
            // The first element only opens the first range and runs no update.
            if (startOffsetId == null)
                continue;
            String sqlDelta = query + (addNewWhere ? " WHERE " : " AND ");
            sqlDelta += idColumn + " >= ? ";
            // A null end means this is the last, open-ended range.
            if (endOffsetId != null)
            {
                sqlDelta += " AND " + idColumn + " < ?";
            }
            try (PreparedStatement stmt = getConnection().prepareStatement(sqlDelta))
            {
                stmt.setLong(1, startOffsetId);
                if (endOffsetId != null)
                {
                    stmt.setLong(2, endOffsetId);
                }

                int updatedRows = stmt.executeUpdate();
                result += updatedRows;
                LOG.info("Updated " + updatedRows + " (" + result + ") rows");
            }

            // Committing after each range keeps locks short; with auto-commit on, each statement
            // is already committed.
            if (!getConnection().getAutoCommit())
                getConnection().commit();
        }
        return result;
    }

    /**
     * Обновить данные блоками
     * 
     * @param query
     *            Запрос крторым обновляем данные
     * @param idProviderTable
     *            Наименование таблицы откуда берется значение id границ
     * @param idColumn
     *            Поле по которому орпеделяем границу
     * @param batchSize
     *            колличество строк которое будем обновлять
     * @return колличество затронутых этим запросом строк
     */
    public int executeUpdateBySegment(String query, String idProviderTable, String idColumn, int batchSize)
            throws SQLException
    {
        List<Long> ids = getIdSegmentValues(idProviderTable, idColumn, batchSize);
        return executeUpdateByDelta(query, ids, idColumn);
    }

    /**
     * Соединение с БД, в рамках которого производится запрос
     */
    public Connection getConnection()
    {
        return connection;
    }

    /**
     * Получить список границ сегментов с шагом batchSize
     * 
     * @param table
     *            таблица
     * @param idColumn
     *            имя колонки с Id
     * @param batchSize
     *            размер сегмента (частота искомого значения)
     * @return искомый список границ
     * @throws SQLException
     */
    public List<Long> getIdSegmentValues(String table, String idColumn, long batchSize) throws SQLException
    {
        // Zero disables segmentation and returns null rather than an empty list.
        if (batchSize == 0)
        {
            return null;
        }
        String message = "get id boundary values" + " table:" + table + ", id column:" + idColumn + ",batchSize:"
                         + batchSize;
        LOG.info("Start " + message);
        List<Long> result = Lists.newArrayList();
        Long idStart = 0l;
        String sql = String.format("SELECT MIN(%s) FROM %s", idColumn, table);
        // MIN over an empty table gives SQL NULL, which getLong reports as 0, so the loop still
        // runs from 0.
        idStart = getNumericResult(getConnection(), sql);
        result.add(idStart);
        Long idEnd = null;
        // The loop ends only when a boundary comes back null, and that null is kept as the last
        // element to mark the open-ended final range.
        while (idStart != null)
        {
            sql = DIALECT.getNextColumnValueOverOffset(table, idColumn, batchSize, idStart);
            idEnd = getNumericResult(getConnection(), sql);
            result.add(idEnd);
            idStart = idEnd;
        }

        LOG.info("Done " + message);
        return result;
    }

    /**
     * Получает числовой результат запроса, пример: <code>
     * select sum(x) from tab1 where x = 'test'
     * </code>
     * 
     * @throws SQLException
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("RCN_REDUNDANT_NULLCHECK_OF_NULL_VALUE")
    //Предупреждение контролируется в коде
    public Long getNumericResult(Connection connection, String query, String... parameters) throws SQLException
    {
        try (PreparedStatement st = connection.prepareStatement(query))
        {
            for (int i = 0; i < parameters.length; i++)
            {
                st.setString(i + 1, parameters[i]);
            }
            try (ResultSet rs = st.executeQuery())
            {
                // Null only when there is no row; a SQL NULL value comes back as 0 because getLong
                // returns 0 for it.
                if (!rs.next())
                {
                    return null;
                }
                return rs.getLong(1);
            }
        }
    }

    /**
     * Получает числовой результат запроса, оборачивая SQLException в ошибку, см. {@link #getNumericResult(Connection,
     * String, String...)}
     */
    public Long getNumericResultSafe(Connection connection, String query, String... parameters)
    {
        try
        {
            return getNumericResult(connection, query, parameters);
        }
        catch (SQLException e)
        {
            throw new FxException(e);
        }
    }

    /**
     * Установить значение в Blob поле
     */
    public void setBytesInBlob(String tableName, String columnName, byte[] bytes, long id) throws SQLException
    {
        // Для Postgres данные хранятся как large object, в поле записывается его OID
        if (DDLTool.isPostgres())
        {
            // В PostgreSQL доступ к данным large object реализован через обращение к функциям
            try (Statement stmt = connection.createStatement())
            {
                // Создаём large object и получаем его OID
                String query = "select lo_create(0)";
                // The lo_create result set is closed explicitly because it is not managed by a
                // try-with-resources.
                ResultSet res = stmt.executeQuery(query);
                res.next();
                long loid = res.getLong(1);

                res.close();
                // A zero OID is treated as failure to create the large object.
                if (loid == 0L)
                {
                    throw new SQLException("Error create large object");
                }
                // Открываем и записываем данные в поток. Пишем все байты сразу. 0x00020000 - это режим записи
                try (PreparedStatement ps = connection.prepareStatement("select lowrite(lo_open(?, 131072),?)"))
                {
                    ps.setLong(1, loid);
                    ps.setBytes(2, bytes);
                    ps.executeQuery();
                }

                // Проставляем OID объекта в нужное поле
                try (PreparedStatement ps = connection.prepareStatement("UPDATE " + tableName + " SET " + columnName + "=? WHERE id=?"))
                {
                    ps.setLong(1, loid);
                    ps.setLong(2, id);
                    ps.executeUpdate();
                }
            }
        }
        else
        {
            // Для остальных БД ничего не меняем
            try (PreparedStatement ps = connection.prepareStatement("UPDATE " + tableName + " SET " + columnName + "=? WHERE id=?"))
            {
                ps.setBytes(1, bytes);
                ps.setLong(2, id);
                ps.executeUpdate();
            }
        }
    }
}
