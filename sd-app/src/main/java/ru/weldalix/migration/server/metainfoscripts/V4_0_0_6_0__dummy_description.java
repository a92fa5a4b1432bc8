/*
 * Runs the shared metainfo migration steps, then migrates attributes in three ordered stages. The
 * metainfo migrator returns a map of migrated attributes keyed by class fqn. That map then drives
 * the content migration and finally the database migration.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Миграция атрибутов: сначала метаинформация, затем контенты и БД по списку мигрированных атрибутов
 */
public class V4_0_0_6_0__dummy_description extends JavaMigrationScript
{
    @Inject
    V4_0_0_6_0_metainfoMigrator__dummy_description metainfoMigrator;
    @Inject
    V4_0_0_6_0_dbMigrator__dummy_description dbMigrator;
    @Inject
    V4_0_0_6_0_contentMigrator__dummy_description contentMigrator;
    @Inject
    MetainfoMigrationUtils metainfoMigrationUtils;

    /** {@inheritDoc} */
    @Override
    public void migrate(Connection connection)
        throws Exception
    {
        metainfoMigrationUtils.migrateNS(connection);
        metainfoMigrationUtils.migrateSearchable(connection);
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);

        // The map built here is the only input the later stages get about which attributes
        // changed, so it must be produced first.
        Map<ClassFqn, String> migratedAttributes = metainfoMigrator.migrateMetainfo(); 
        contentMigrator.migrateContent(migratedAttributes);
        // The database stage runs last, and it is the only migrator stage given the JDBC
        // connection.
        dbMigrator.migrateDB(migratedAttributes, connection);
    }
}
