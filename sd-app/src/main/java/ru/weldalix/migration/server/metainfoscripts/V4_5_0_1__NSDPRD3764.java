/*
 * Continues the script numbering kept in the 'script-number' row of tbl_sys_sequence. It reads
 * that row into counter, or inserts a zeroed row when there is none. Then, inside a transaction,
 * it loads the single stored Settings and gives each non-blank filtration script (agreements,
 * services) a new ScriptInfo carrying the next number. The settings are saved back, and the last
 * issued number is written to the sequence row so later numbering starts after it.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.settings.SCParameters;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_5_0_1__NSDPRD3764 extends JavaMigrationScript
{
    /**
     * Логгер
     */
    private static final Logger LOG = LoggerFactory.getLogger(V4_5_0_1__NSDPRD3764.class);

    /**
     * Сервис мета-хранилища
     */
    @Inject
    private MetaStorageService metaStorageService;
    /**
     * Last script number handed out: initCounter sets it from the database, generateNewScriptInfo
     * raises it, and the final UPDATE in migrate stores it.
     */
    private int counter = 0;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        // Must run before the transaction, otherwise numbering would restart from 0 instead of
        // continuing from the stored value.
        initCounter(connection);
        TransactionRunner.run(new Runnable()
        {
            @Override
            public void run()
            {
                migrateScParameters();
            }

            private void migrateScParameters()
            {
                final String type = "settings";
                final String key = "single";

                try
                {
                    Settings settings = metaStorageService.get(type, key);
                    SCParameters params = settings.getScParameters();

                    // Only a body with non-whitespace text gets a number. For example, with
                    // counter at 5 and both bodies filled, agreements gets 6, services gets 7, and
                    // 7 is written back.
                    if (!StringUtilities.isEmptyTrim(params.getAgreementsFiltrationScriptBody()))
                    {
                        params.setAgreementsFiltrationScriptInfo(generateNewScriptInfo());
                    }

                    if (!StringUtilities.isEmptyTrim(params.getServicesFiltrationScriptBody()))
                    {
                        params.setServicesFiltrationScriptInfo(generateNewScriptInfo());
                    }

                    metaStorageService.save(settings, type, key);
                }
                catch(MetaStorageException e)
                {
                    // Missing settings are tolerated: no numbers are issued, and the later UPDATE
                    // writes the unchanged counter.
                    LOG.info("SCParameters have't been found.");
                }
            }
        });

        // Runs after the transaction on the migration connection, persisting the final counter
        // value.
        try (PreparedStatement stmnt =
                connection.prepareStatement("UPDATE tbl_sys_sequence SET value=? WHERE id = 'script-number'"))
        {
            stmnt.setInt(1, counter);
            stmnt.executeUpdate();
        }
    }

    /**
     * Создает новую последовательность в tbl_sys_sequence для нумерации скриптов
     */
    private void createZeroedSequence(Connection connection) throws SQLException
    {
        try(PreparedStatement insertStmnt = connection
            .prepareStatement("INSERT  INTO tbl_sys_sequence VALUES ('script-number', 0, 0)"))
        {
            insertStmnt.executeUpdate();
        }
    }

    /**
     * Возвращает новый scriptInfo со следующим номером скрипта
     */
    private ScriptInfo generateNewScriptInfo()
    {
        ScriptInfo info = new ScriptInfo();
        // Incremented before use, so the first number issued after a freshly zeroed row is 1.
        counter++;

        info.setNumber(counter);
        return info;
    }

    /**
     * Инициализирует счетчик скриптов на основе значения в бд
     * или создает новое значение, если в бд нет информации о счетчике скриптов
     */
    private void initCounter(Connection connection) throws SQLException
    {
        try(PreparedStatement stmnt =
                connection.prepareStatement("SELECT value FROM tbl_sys_sequence WHERE id = 'script-number'"))
        {
            try(ResultSet resultSet = stmnt.executeQuery())
            {
                // isBeforeFirst is true only when the query returned rows. With no row, the else
                // branch inserts a zeroed sequence and counter stays 0.
                if(resultSet.isBeforeFirst())
                {
                    if(resultSet.next())
                    {
                        counter = resultSet.getInt(1);
                    }
                    else
                    {
                        LOG.warn("Somehow there's no script-number sequence in tbl_sys_sequence.");
                        createZeroedSequence(connection);
                    }
                }
                else
                {
                    createZeroedSequence(connection);
                }
            }
        }
    }
}
