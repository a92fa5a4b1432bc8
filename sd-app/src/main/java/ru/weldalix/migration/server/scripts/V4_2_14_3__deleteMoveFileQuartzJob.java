/*
 * Removes the Quartz jobs for two file-moving job classes, one class name at a time through
 * QuartzDMLTool.dropJobByClassName. After each drop it logs how many jobs that call removed, and
 * zero is logged like any other count.
 */
package ru.weldalix.migration.server.scripts;

import java.sql.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.hibernate.QuartzDMLTool;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Удаление кварц-джобов переноса файлов
 */
public class V4_2_14_3__deleteMoveFileQuartzJob extends JavaMigrationScript
{
    private Logger LOG = LoggerFactory.getLogger(V4_2_14_3__deleteMoveFileQuartzJob.class);
    
    @Override
    public void migrate(Connection connection) throws Exception
    {
        QuartzDMLTool quartzTool = new QuartzDMLTool(connection);

        LOG.info("Start drop 'ru.weldalix.core.server.filestorage.spi.MoveAllSystemFilesJob'");
        int removed = quartzTool.dropJobByClassName("ru.weldalix.core.server.filestorage.spi.MoveAllSystemFilesJob");
        LOG.info("Dropped " + removed + " jobs");
        
        LOG.info("Start drop 'ru.weldalix.core.server.filestorage.spi.MoveSystemFileToDBJob'");
        // The counter is reassigned, not added to, so each log line reports only its own class's
        // drop.
        removed = quartzTool.dropJobByClassName("ru.weldalix.core.server.filestorage.spi.MoveSystemFileToDBJob");
        LOG.info("Dropped " + removed + " jobs");
    }
    
}
