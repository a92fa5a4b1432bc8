package ru.weldalix.core.server.util;

import com.google.common.collect.ImmutableSet;

import java.sql.SQLException;
import java.util.Set;

import net.customware.gwt.dispatch.server.DatabaseConnectionException;

import ru.weldalix.commons.server.utils.ExceptionsUtil;

/**
 * Утилиты работы с исключениями SQL
 */
public class SQLExceptionUtils {
     /**
      * SQLSTATE codes of class 08 that denote connection failures.
      */
     private static final String COMMUNICATION_LINK_FAILURE_SQL_STATE = "08S01";
    private static final String UNABLE_ESTABLISH_CONNECTION_SQL_STATE = "08001";
    private static final String CONNECTION_DOES_NOT_EXIST_SQL_STATE = "08003";
    private static final String CONNECTION_FAILURE_SQL_STATE = "08006";
    private static Set<String> CONNECTION_SQL_STATES = ImmutableSet.of(CONNECTION_DOES_NOT_EXIST_SQL_STATE, CONNECTION_FAILURE_SQL_STATE,
            UNABLE_ESTABLISH_CONNECTION_SQL_STATE, COMMUNICATION_LINK_FAILURE_SQL_STATE);

    /**
     * Возвращает самое глубокое исключение SQL
     *
     * @param exception
     *            Исключение SQL
     * @return SQLException из цепочки exception.getCause(), причина которого не является SQLException
     */
    public static SQLException getRootSqlException(SQLException exception) {
        SQLException cause = exception;
        while (cause.getCause() instanceof SQLException) {
            cause = (SQLException) cause.getCause();
        }
        return cause;
    }

    /**
     * Определяет явялется ли {@code e} исключением подключения к базе данных
     *
     * @param e
     *            Исключение
     */
    public static boolean isDatabaseConnectionException(Throwable e) {
        if (e instanceof DatabaseConnectionException) {
            return true;
        }

        final Throwable cause = ExceptionsUtil.getRootCause(e);
        if (cause instanceof SQLException) {
            final SQLException sqlCause = getRootSqlException((SQLException) cause);
            return CONNECTION_SQL_STATES.contains(sqlCause.getSQLState());
        }

        return false;
    }

    /**
     * Обертывает исключение во {@link DatabaseConnectionException}, если {@code e} является исключением подключения к БД
     *
     * @param e
     *            - проверяемое исключение
     */
    public static void throwIfDatabaseException(Throwable e) {
        if (isDatabaseConnectionException(e)) {
            throw new DatabaseConnectionException(e);
        }
    }
}
