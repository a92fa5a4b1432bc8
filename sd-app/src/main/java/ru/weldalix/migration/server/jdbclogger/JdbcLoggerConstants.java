/*
 * Method-call labels that SqlLogger puts after the wrapper's class type and a dot in log headers.
 * As interface fields they are implicitly public static final. Constants containing %s are
 * String.format patterns that methodReturned and exceptionOccured fill with the SQL text. Those
 * ending in "()" are complete labels, and those ending in an open parenthesis or ", " are left
 * unclosed here.
 */
package ru.weldalix.migration.server.jdbclogger;

/**
 * Набор констант, используемых в JdbcLogger-е для логирования
 */
public interface JdbcLoggerConstants
{
    /**
     * Complete label with no arguments.
     */
    String ABORT = "abort()";

    String ABSOLUTE = "absolute(";

    String ADD_BATCH = "addBatch()";

    /**
     * Format pattern: with "insert into t values (1)" it yields "addBatch(insert into t values
     * (1))".
     */
    String ADD_BATCH_WITH_PARAM = "addBatch(%s)";

    String AFTER_LAST = "afterLast()";

    String BEFORE_FIRST = "beforeFirst()";

    String CANCEL = "cancel()";

    String CANCEL_ROW_UPDATES = "cancelRowUpdates()";

    String CLEAR_BATCH = "clearBatch()";

    String CLEAR_PARAMETERS = "clearParameters()";

    String CLEAR_WARNINGS = "clearWarnings()";

    String CLOSE = "close()";

    String CLOSE_ON_COMPLETION = "closeOnCompletion()";

    String COMMIT = "commit()";

    String CREATE_ARRAY_OF = "createArrayOf(";

    String CREATE_BLOB = "createBlob()";

    String CREATE_CLOB = "createClob()";

    String CREATE_N_CLOB = "createNClob()";

    String CREATE_SQLXML = "createSQLXML()";

    /**
     * Paired with CREATE_STATEMENT_WITH_PARAMS, which is left open for arguments.
     */
    String CREATE_STATEMENT = "createStatement()";

    String CREATE_STATEMENT_WITH_PARAMS = "createStatement(";

    String CREATE_STRUCT = "createStruct(";

    String DELETE_ROW = "deleteRow()";

    /**
     * Yields "execute(drop table t)" for that SQL. Select statements passed through methodReturned
     * with SQL are skipped entirely.
     */
    String EXECUTE = "execute(%s)";

    String EXECUTE_BATCH = "executeBatch()";

    /**
     * Through methodReturned with SQL, a query starting with "select" logs nothing, because
     * isQueryIgnored filters it before formatting.
     */
    String EXECUTE_QUERY = "executeQuery(%s)";

    /**
     * After formatting, the SQL is followed by ", " and the label stays open.
     */
    String EXECUTE_WITH_PARAM = "execute(%s, ";

    String EXECUTE_UPDATE = "executeUpdate(%s)";

    String EXECUTE_UPDATE_WITH_PARAM = "executeUpdate(%s, ";

    String FIND_COLUMN = "findColumn(";

    String FIRST = "first()";

    String GET_FETCH_SIZE = "getFetchSize()";

    /**
     * Also a format pattern, so it needs one argument when passed to String.format.
     */
    String GET_GENERATED_KEYS = "getGeneratedKeys(%s)";

    String GET_RESULT_SET = "getResultSet()";

    String INSERT_ROW = "insertRow()";

    String IS_AFTER_LAST = "isAfterLast()";

    String IS_BEFORE_FIRST = "isBeforeFirst()";

    String IS_CLOSE_ON_COMPLETION = "isCloseOnCompletion()";

    String IS_CLOSED = "isClosed()";

    String IS_FIRST = "isFirst()";

    String IS_LAST = "isLast()";

    String IS_POOLABLE = "isPoolable()";

    String IS_READ_ONLY = "isReadOnly()";

    /**
     * Same text WrapperedDataSource builds inline before appending the class and ")".
     */
    String IS_WRAPPER_FOR = "isWrapperFor(";

    String LAST = "last()";

    String MOVE_TO_CURRENT_ROW = "moveToCurrentRow()";

    String MOVE_TO_INSERT_ROW = "moveToInsertRow()";

    /**
     * Format pattern filled with the SQL text.
     */
    String NATIVE_SQL = "nativeSQL(%s)";

    String NEXT = "next()";

    String PREPARE_CALL = "prepareCall(%s)";

    String PREPARE_CALL_WITH_PARAMS = "prepareCall(%s, ";

    /**
     * The WITH_PARAMS variant ends after the SQL with ", " instead of ")".
     */
    String PREPARE_STATEMENT = "prepareStatement(%s)";

    String PREPARE_STATEMENT_WITH_PARAMS = "prepareStatement(%s, ";

    String PREVIOUS = "previous()";

    String REFRESH_ROW = "refreshRow()";

    String REGISTER_OUT_PARAMETER = "registerOutParameter(";

    String RELATIVE = "relative(";

    String RELEASE_SAVEPOINT = "releaseSavepoint(";

    String ROLLBACK = "rollback()";

    /**
     * Open form for the savepoint argument; ROLLBACK is the closed form.
     */
    String ROLLBACK_SAFEPOINT = "rollback(";

    String ROW_DELETED = "rowDeleted()";

    String ROW_INSERTED = "rowInserted()";

    String ROW_UPDATED = "rowUpdated()";

    String SET_ARRAY = "setArray(";

    String SET_ASCII_STREAM = "setAsciiStream(";

    String SET_AUTO_COMMIT = "setAutoCommit(";

    String SET_BIG_DECIMAL = "setBigDecimal(";

    String SET_BINARY_STREAM = "setBinaryStream(";

    String SET_BLOB = "setBlob(";

    String SET_BOOLEAN = "setBoolean(";

    String SET_BYTE = "setByte(";

    String SET_BYTES = "setBytes(";

    String SET_CATALOG = "setCatalog(";

    String SET_CHARACTER_STREAM = "setCharacterStream(";

    String SET_CLOB = "setClob(";

    String SET_CURSOR_NAME = "setCursorName(";

    String SET_DATE = "setDate(";

    String SET_DOUBLE = "setDouble(";

    String SET_ESCAPE_PROCESSING = "setEscapeProcessing(";

    String SET_FETCH_DIRECTION = "setFetchDirection(";

    String SET_FETCH_SIZE = "setFetchSize(";

    String SET_FLOAT = "setFloat(";

    String SET_INT = "setInt(";

    String SET_LONG = "setLong(";

    String SET_MAX_FIELD_SIZE = "setMaxFieldSize(";

    String SET_MAX_ROWS = "setMaxRows(";

    String SET_N_CHARACTER_STREAM = "setNCharacterStream(";

    String SET_N_CLOB = "setNClob(";

    String SET_N_STRING = "setNString(";

    String SET_NULL = "setNull(";

    String SET_OBJECT = "setObject(";

    String SET_POOLABLE = "setPoolable(";

    String SET_QUERY_TIMEOUT = "setQueryTimeout(";

    String SET_READ_ONLY = "setReadOnly(";

    String SET_REF = "setRef(";

    String SET_ROW_ID = "setRowId(";

    /**
     * Closed form for the call without a name; SET_SAVEPOINT_PARAM is the open one.
     */
    String SET_SAVEPOINT = "setSavepoint()";

    String SET_SAVEPOINT_PARAM = "setSavepoint(";

    String SET_SCHEMA = "setSchema(";

    String SET_SHORT = "setShort(";

    String SET_SQLXML = "setSQLXML(";

    String SET_STRING = "setString(";

    String SET_TIME = "setTime(";

    String SET_TIMESTAMP = "setTimestamp(";

    String SET_TRANSACTION_ISOLATION = "setTransactionIsolation(";

    String SET_TYPE_MAP = "setTypeMap(";

    String SET_UNICODE_STREAM = "setUnicodeStream(";

    String SET_URL = "setURL(";

    /**
     * Same prefix WrapperedDataSource.unwrap builds inline for its error header.
     */
    String UNWRAP = "unwrap(";

    String UPDATE_ARRAY = "updateArray(";

    String UPDATE_ASCII_STREAM = "updateAsciiStream(";

    String UPDATE_BIG_DECIMAL = "updateBigDecimal(";

    String UPDATE_BINARY_STREAM = "updateBinaryStream(";

    String UPDATE_BLOB = "updateBlob(";

    String UPDATE_BOOLEAN = "updateBoolean(";

    String UPDATE_BYTE = "updateByte(";

    String UPDATE_BYTES = "updateBytes(";

    String UPDATE_CHARACTER_STREAM = "updateCharacterStream(";

    String UPDATE_CLOB = "updateClob(";

    String UPDATE_DATE = "updateDate(";

    String UPDATE_DOUBLE = "updateDouble(";

    String UPDATE_FLOAT = "updateFloat(";

    String UPDATE_INT = "updateInt(";

    String UPDATE_LONG = "updateLong(";

    String UPDATE_N_CHARACTER_STREAM = "updateNCharacterStream(";

    String UPDATE_N_CLOB = "updateNClob(";

    String UPDATE_N_STRING = "updateNString(";

    String UPDATE_NULL = "updateNull(";

    String UPDATE_OBJECT = "updateObject(";

    String UPDATE_REF = "updateRef(";

    /**
     * Closed label, unlike the per-column update labels that end open.
     */
    String UPDATE_ROW = "updateRow()";

    String UPDATE_ROW_ID = "updateRowId(";

    String UPDATE_SHORT = "updateShort(";

    String UPDATE_SQLXML = "updateSQLXML(";

    String UPDATE_STRING = "updateString(";

    String UPDATE_TIME = "updateTime(";

    String UPDATE_TIMESTAMP = "updateTimestamp(";

    /**
     * Complete label with no arguments.
     */
    String WAS_NULL = "wasNull()";
}
