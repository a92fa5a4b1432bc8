/*
 * Checks that the server can write and read back a file in the temp directory, and then round-trip
 * a value through the database, returning a CheckResult instead of throwing. checkSystem runs the
 * file check first and reaches the database check only when the file check passed, so the first
 * failure found is the one reported. The database check uses two transactions. The first creates a
 * scratch table and inserts a fixed value; the second reads the value back and drops the table.
 * Both work on the JDBC connection of the current Hibernate session. A failure comes back either
 * as one of the shared CheckResult constants or as a new CheckResult wrapping the caught
 * exception.
 */
package ru.weldalix.core.server.rest;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.mutable.MutableInt;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.jdbc.Work;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.core.server.hibernate.DMLTool;
import ru.weldalix.core.server.hibernate.column.ColumnDescriptions;
import ru.weldalix.core.server.hibernate.table.TableDescription;

@Component
public class SystemChecker
{

    /**
     * Результат проверки.
     */
    public static final class CheckResult
    {
        /**
         * Результат при корректном состоянии системы.
         */
        public static final CheckResult CORRECT_RESULT = new CheckResult();
        /**
         * Stays null only for the correct result; every failing instance sets it through the
         * public constructor.
         */
        private Exception exception = null;
        private final boolean isCorrect;

        /**
         * Конструктор.
         * @param exception исключение из-за которого возникли проблемы.
         */
        public CheckResult(Exception exception)
        {
            isCorrect = false;
            this.exception = exception;
        }

        private CheckResult()
        {
            this.isCorrect = true;
        }

        public Exception getException()
        {
            return this.exception;
        }

        public boolean isCorrect()
        {
            return this.isCorrect;
        }

    }

    /**
     * The failure constants are built once, at class initialisation, and returned on every
     * matching failure. Their exceptions therefore carry the stack trace of that initialisation,
     * not of the check that failed.
     */
    private static final CheckResult INCORRECT_FILE_CONTENT_CHECK_RESULT =
        new CheckResult(new FxException("Error checking file: file contains incorrect value"));

    private static final CheckResult CAN_NOT_DELETE_FILE_RESULT =
        new CheckResult(new FxException("Can not delete file"));

    private static final CheckResult INCORRECT_DB_VALUE_CHECK_RESULT =
        new CheckResult(new FxException("Error checking database: database contains incorrect value"));

    /**
     * Written to the temp file and expected back unchanged; the comparison is plain string
     * equality.
     */
    private static final String CHECK_FILE_STRING = "Check string";

    private static final String CHECK_FILE_NAME = "sd40TestFileSystem.tmp";
    private static final String CHECK_DB_COLUMN_NAME = "check_column";
    /**
     * Base name of the scratch table; checkDataBase appends the cluster node name when there is
     * one.
     */
    private static final String CHECK_DB_TABLE_NAME = "tbl_sys_system_check";
    /**
     * Filled as column then table, e.g. "SELECT check_column FROM tbl_sys_system_check".
     */
    private static final String CHECK_DB_SELECT_QUERY = "SELECT %s FROM %s";
    private static final int CHECK_DB_VALUE = 3;
    /**
     * With the table name and CHECK_DB_VALUE this becomes "INSERT INTO tbl_sys_system_check VALUES
     * (3)", which lists no columns and relies on the table having only its single integer column.
     */
    private static final String CHECK_DB_INSERT_QUERY = "INSERT INTO %s VALUES (%d)";

    @Inject
    SessionFactory sessionFactory;

    @Inject
    PlatformTransactionManager txManager;

    /**
     * Выполняет проверку системы (различных ее элементов): файловая система, база данных и т. д.
     * @return результат проверки.
     */
    public CheckResult checkSystem()
    {
        CheckResult fileSystemCheckResult = checkFileSystem();
        // Reads the field directly; a failed file check is returned unchanged and the database is
        // not touched.
        return fileSystemCheckResult.isCorrect ? checkDataBase() : fileSystemCheckResult;
    }

    /**
     * Package-private factory called by both database callbacks, so code in this package or a
     * subclass can supply another DDLTool for the drop and create steps.
     */
    DDLTool createDdlTool(Connection connection)
    {
        return new DDLTool(connection);
    }

    private CheckResult checkDataBase()
    {
        try
        {
            // Example: for node "node1" the table is "tbl_sys_system_check_node1"; with no node
            // name it stays "tbl_sys_system_check", so each cluster node works on its own table.
            String clusterNode = SpringContext.getInstance().getClusterNode();
            final String tableName =
                CHECK_DB_TABLE_NAME.concat(clusterNode == null ? "" : "_" + clusterNode);

            // Each execute call runs its callback in its own transaction, so the insert is
            // committed before the second transaction reads it back.
            TransactionTemplate tt = new TransactionTemplate(this.txManager);
            tt.execute(new TransactionCallbackWithoutResult()
            {
                @Override
                protected void doInTransactionWithoutResult(TransactionStatus status)
                {
                    createAndInsert(tableName);
                }
            });
            // Integer returned by selectAndDrop is unboxed here and then compared with
            // CHECK_DB_VALUE (3).
            int result = tt.execute(new TransactionCallback<Integer>()
            {
                @Override
                public Integer doInTransaction(TransactionStatus status)
                {
                    return selectAndDrop(tableName);
                }
            });
            return (result == CHECK_DB_VALUE) ? CheckResult.CORRECT_RESULT : INCORRECT_DB_VALUE_CHECK_RESULT;
        }
        catch (Exception e)
        {
            return new CheckResult(e);
        }
    }

    private CheckResult checkFileSystem()
    {
        try
        {
            // Same fixed file name every time, so each check overwrites the file left by an
            // earlier one.
            File testFile = new File(FileUtils.getTempDirectoryPath() + IOUtils.DIR_SEPARATOR + CHECK_FILE_NAME);
            // Writes and reads with the platform default encoding, so the comparison tests the
            // file round trip and not an encoding change.
            FileUtils.write(testFile, CHECK_FILE_STRING);
            CheckResult result = CHECK_FILE_STRING.equals(FileUtils.readFileToString(testFile))
                ? CheckResult.CORRECT_RESULT
                : INCORRECT_FILE_CONTENT_CHECK_RESULT;

            // Trace: if delete succeeds, the content result is returned as is. If delete fails
            // after a correct read, CAN_NOT_DELETE_FILE_RESULT is returned. If delete fails after
            // a wrong read, the content error wins.
            return testFile.delete() ? result : result.isCorrect() ? CAN_NOT_DELETE_FILE_RESULT : result;
        }
        catch (Exception e)
        {
            return new CheckResult(e);
        }
    }

    private void createAndInsert(final String tableName)
    {
        // doWork hands the callback the JDBC connection of the current session, so these
        // statements run in the transaction opened by checkDataBase.
        getCurrentSession().doWork(new Work()
        {
            @Override
            public void execute(Connection connection) throws SQLException
            {
                DDLTool ddlTool = createDdlTool(connection);
                // The table is dropped before it is created, so a table left by an earlier check
                // is replaced rather than reused.
                ddlTool.dropTable(null, tableName);
                ddlTool.createTable(new TableDescription(tableName)
                .addColumn(ColumnDescriptions.integer(CHECK_DB_COLUMN_NAME)));
                new DMLTool(connection).executeUpdate(String.format(CHECK_DB_INSERT_QUERY, tableName, CHECK_DB_VALUE));
            }
        });
    }
    private Session getCurrentSession()
    {
        return this.sessionFactory.getCurrentSession();
    }
    private Integer selectAndDrop(final String tableName)
    {
        // Mutable holder because the anonymous callback can only capture final locals but must
        // hand back the selected value.
        final MutableInt result = new MutableInt();
        getCurrentSession().doWork(new Work()
        {
            @Override
            public void execute(Connection connection) throws SQLException
            {
                // The value is read before the table is dropped in the same callback; if the
                // select throws, the drop is skipped and the next createAndInsert removes the
                // table.
                result.setValue(new DMLTool(connection).getNumericResult(connection,
                    String.format(CHECK_DB_SELECT_QUERY, CHECK_DB_COLUMN_NAME, tableName)));
                createDdlTool(connection).dropTable(null, tableName);
            }
        });
        return result.intValue();
    }
}
