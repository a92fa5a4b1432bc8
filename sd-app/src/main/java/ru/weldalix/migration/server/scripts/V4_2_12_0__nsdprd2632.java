/*
 * Loads every report template from the storage service and saves each one back unchanged through
 * saveTemplate, so whatever saveTemplate does on write is applied to all stored templates.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;

import javax.inject.Inject;

import ru.weldalix.migration.server.JavaMigrationScript;
import ru.weldalix.reports.server.spi.ReportsStorageServiceImpl;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Пересохраняет шаблоны
 */
public class V4_2_12_0__nsdprd2632 extends JavaMigrationScript
{
    @Inject
    private ReportsStorageServiceImpl reportsStorageServiceImpl;

    @Override
    public void migrate(Connection connection)
        throws Exception
    {
        for(ReportTemplate template : reportsStorageServiceImpl.getTemplates())
        {
            reportsStorageServiceImpl.saveTemplate(template);
        }
    }
}
