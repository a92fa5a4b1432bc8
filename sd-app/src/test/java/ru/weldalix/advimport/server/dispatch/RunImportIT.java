/*
 * End-to-end import test against a server started by the build and a PostgreSQL database sd_it on
 * localhost. It logs in, then sends an AddConfigurationAction over GWT-RPC with an XML config for
 * a temporary CSV file. It takes the new configuration UUID from the response and sends a
 * RunImportAction for it. The import runs through a queue, so the test polls the database for the
 * run log attached to the configuration before checking which closure-code rows were created.
 */
package ru.weldalix.advimport.server.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.weldalix.core.server.dispatch.CoreRootDispatchIT.rpc;
import static ru.weldalix.core.server.dispatch.CoreRootDispatchIT.type;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

import ru.weldalix.advimport.shared.dispatch.AddConfigurationAction;
import ru.weldalix.advimport.shared.dispatch.RunImportAction;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.dispatch.CoreRootDispatchIT;

/**
 * Запуск импорта через {@link RunImportAction} на сервере, запущенном сборкой: конфигурация добавляется
 * через {@link AddConfigurationAction}, импорт из CSV-файла идёт через очередь импорта, строка без
 * обязательного значения пропускается, лог запуска прикрепляется к конфигурации
 */
public class RunImportIT
{
    /**
     * Matches a lowercase version-4 UUID; used to pick the configuration UUID out of the raw RPC
     * response.
     */
    private static final Pattern UUID = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-4[0-9a-f]{3}-[0-9a-f]{4}-[0-9a-f]{12}");

    @Before
    public void login() throws IOException
    {
        // Logs in through CoreRootDispatchIT before each test, ahead of the rpc calls.
        new CoreRootDispatchIT().login();
    }

    @Test
    public void importsCsvRowsAndSkipsBadRow() throws Exception
    {
        Path csv = Files.createTempFile("advimport", ".csv");
        // One header and three rows; itNoTitle has an empty title, and because the config marks
        // title as not-null, that row is expected to be skipped.
        Files.write(csv, "code;title\nitSolved;Решено\nitNoTitle;\nitRejected;Отклонено\n".getBytes(StandardCharsets.UTF_8));
        // The file name is a file URI from csv.toUri(), and save-log is true, so the run log is
        // written and later found in tbl_file.
        String config = "<config save-log=\"true\"><mode>CREATE</mode><class name=\"codes\">"
                + "<csv-data-source file-name=\"" + csv.toUri() + "\" with-header=\"true\" delimiter=\";\" encoding=\"UTF-8\">"
                + "<column name=\"code\" src-key=\"code\"/><column name=\"title\" src-key=\"title\"/></csv-data-source>"
                + "<constant-metaclass-resolver metaclass=\"closureCode\"/><attr name=\"code\" column=\"code\"/>"
                + "<attr name=\"title\" column=\"title\" not-null=\"true\"/></class></config>";

        // поля AddConfigurationAction по алфавиту: config, title
        Matcher uuid = UUID.matcher(rpc(type(AddConfigurationAction.class) + "|" + config + "|Коды закрытия", "7|8"));
        assertTrue(uuid.find());
        // поля RunImportAction: properties (пустой MapProperties), uuid
        rpc(type(RunImportAction.class) + "|" + type(MapProperties.class) + "|" + uuid.group(), "7|0|8");

        try (Connection db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/sd_it", "sd", "sd"))
        {
            // Polls once per second, up to 60 tries, until the log file row keyed by advimport$
            // plus the config UUID appears; if it never does, the assertion below fails.
            for (int i = 0; i < 60 && 0 == count(db, "tbl_file", "source_uuid", "advimport$" + uuid.group()); i++)
            {
                Thread.sleep(1000);
            }
            assertEquals(1, count(db, "tbl_file", "source_uuid", "advimport$" + uuid.group()));
            // The two rows with a title are created; the row without one must not be.
            assertEquals(1, count(db, "tbl_closurecode", "code", "itSolved"));
            assertEquals(1, count(db, "tbl_closurecode", "code", "itRejected"));
            assertEquals(0, count(db, "tbl_closurecode", "code", "itNoTitle"));
        }
    }

    /**
     * Table and column are joined into the SQL text, so they must be fixed names from this test;
     * only the value is bound as a parameter. count(*) always returns one row, so rs.next() needs
     * no check.
     */
    private static int count(Connection db, String table, String column, String value) throws SQLException
    {
        try (PreparedStatement query = db.prepareStatement("select count(*) from " + table + " where " + column + " = ?"))
        {
            query.setString(1, value);
            try (ResultSet rs = query.executeQuery())
            {
                rs.next();
                return rs.getInt(1);
            }
        }
    }
}
