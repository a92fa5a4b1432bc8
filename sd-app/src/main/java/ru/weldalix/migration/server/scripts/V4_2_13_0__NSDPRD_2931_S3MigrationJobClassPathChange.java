/*
 * Rewrites the S3MigrationJob class name stored in the Quartz table qrtz_job_details from the spi
 * package to the jobs package. Rows that already hold the new name do not match the where clause,
 * so a rerun updates nothing.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;
import java.sql.PreparedStatement;

import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Skript for changing S3MigrationJob classPath after moving it from spi to jobs package
 */
public class V4_2_13_0__NSDPRD_2931_S3MigrationJobClassPathChange extends JavaMigrationScript
{

    @Override
    public void migrate(Connection connection)
        throws Exception
    {
        String query = "update qrtz_job_details set job_class_name = 'ru.weldalix.core.server.filestorage.jobs.S3MigrationJob' where job_class_name = 'ru.weldalix.core.server.filestorage.spi.S3MigrationJob'";
        PreparedStatement statement = connection.prepareStatement(query);

        LOG.info("scripts.V4_2_13_0 updating S3MigrationJob classpath: " + query);
        statement.executeUpdate();
        statement.close();
    }
}
