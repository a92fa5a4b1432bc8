/*
 * Moves report templates out of the shared "report-templates-container" metainfo entry. Each
 * template of the first stored container is saved through the reports storage service, and then
 * the container entry under code "single" is removed.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;
import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.migration.server.JavaMigrationScript;
import ru.weldalix.reports.server.spi.ReportsStorageServiceImpl;
import ru.weldalix.reports.shared.ReportTemplate;
import ru.weldalix.reports.shared.ReportTemplatesContainer;

/**
 * Report templates are moved to their own stores.
 *
 */
public class V4_3_8_8_0__nsdprd3312 extends JavaMigrationScript
{
    @Inject
    private ReportsStorageServiceImpl reportsStorageServiceImpl;

    @Inject
    private MetaStorageService metaStorageService;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        Collection<ReportTemplatesContainer> containers = metaStorageService.get("report-templates-container");
        if (containers != null && !containers.isEmpty())
        {
            // Only the first container returned by the storage is read; any others are not copied.
            ReportTemplatesContainer templatesContainer = containers.iterator().next();
            // save each template separately to own store
            for (ReportTemplate template : templatesContainer.getTemplates())
            {
                reportsStorageServiceImpl.saveTemplate(template);
            }
        }
        // Removal sits outside the if, so it is attempted even when no container was found.
        metaStorageService.remove("report-templates-container", "single");
    }
}
