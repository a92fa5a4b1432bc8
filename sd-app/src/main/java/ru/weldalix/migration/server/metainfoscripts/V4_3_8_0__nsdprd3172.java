/*
 * Hands the whole migration to
 * MetainfoMigrationUtils.moveAdvimportConfigTitleFromConfigValueToTitleTag with the script's JDBC
 * connection; the script itself holds no other logic or state.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;

import javax.inject.Inject;

import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Заголовок конфигурации импорта переносится из значения конфигурации в тег заголовка.
 *
 */
public class V4_3_8_0__nsdprd3172 extends JavaMigrationScript
{
    @Inject
    MetainfoMigrationUtils metainfoMigrationUtils;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        metainfoMigrationUtils.moveAdvimportConfigTitleFromConfigValueToTitleTag(connection);
    }
}
