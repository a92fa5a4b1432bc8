package ru.weldalix.migration.server.metastoragescripts;

import com.google.common.collect.Lists;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import ru.weldalix.core.server.hibernate.DDLTool;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_4_11_0__nsdprd3979 extends JavaMigrationScript
{
    private static final String METASTORAGE_SCHEMA_VERSION_TABLE = "metastg_schema_version";
    private static final ArrayList<String> LOW_CASE_TABLES = Lists.newArrayList("metainfo_schema_version",
        "schema_version", "onstart_schema_version");

    @Override
    public void migrate(Connection connection) throws Exception
    {
        // Only Oracle needs the renames; other databases return without changes.
        if (!DDLTool.isOracle())
        {
            return;
        }

        DDLTool tool = new DDLTool(connection);

        // Dropped before the renames, which use other names.
        removeOldMetastorageTable(tool);

        for (String lowCaseName : LOW_CASE_TABLES)
        {
            // On Oracle the lower-case names exist only when created quoted; renaming to the
            // canonical identifier makes them reachable unquoted.
            renameTable(tool, lowCaseName, DDLTool.getCanonicalIdentifier(lowCaseName));
        }
    }

    /**
     * Оборачивает имя в кавычки
     */
    private String doQuote(String identifier)
    {
        // Quoting keeps Oracle from upper-casing the name, so the exact case given is used.
        return '"' + identifier + '"';
    }

    /**
     * Удаляет таблицу версий схемы metastorage, если она существует.
     * @param tool класс-помощник для работы с таблицами
     */
    private void removeOldMetastorageTable(DDLTool tool) throws SQLException
    {
        if (!tableExist(tool, METASTORAGE_SCHEMA_VERSION_TABLE))
            return;

        String canonSchema = doQuote(DDLTool.getCanonicalIdentifier(DDLTool.getSchema()));
        tool.executeUpdate(DDLTool.getDialect().getDropTableQuery(canonSchema,
            doQuote(METASTORAGE_SCHEMA_VERSION_TABLE)));
    }

    /**
     * Переименовывает таблицу, если она существует; оба имени берутся в кавычки
     */
    private void renameTable(DDLTool tool, String oldName, String newName) throws SQLException
    {
        if (!tableExist(tool, oldName) )
            return;

        tool.renameTable(doQuote(oldName), doQuote(newName));
    }

    /**
     * Проверяет наличие таблицы в БД
     * @param tool класс-помощник для работы с таблицами
     * @param tableName имя таблицы
     * @return true, если таблица существует в БД
     */
    private boolean tableExist(DDLTool tool, String tableName) throws SQLException
    {
        String canonSchema = DDLTool.getCanonicalIdentifier(DDLTool.getSchema());

        DatabaseMetaData metaData = tool.getConnection().getMetaData();

        // The schema name is passed in canonical form while tableName is passed as is, so a
        // lower-case name matches only a table created with a quoted lower-case name.
        try (ResultSet tables = metaData.getTables(null, canonSchema, tableName, new String[] { "TABLE" }))
        {
            return tables.next();
        }
    }
}
