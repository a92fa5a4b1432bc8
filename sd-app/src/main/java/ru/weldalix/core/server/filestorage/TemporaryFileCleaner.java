/*
 * Runs a periodic cleanup of overdue files in two passes. First it deletes each temporary File
 * returned by FileDao through CommonUtils, then each overdue uploaded DBFileItem through
 * UploadService by its UUID. The job itself only builds a Task from its injected collaborators and
 * hands it to TransactionRunner.run, so all the deleting happens inside that Runnable.
 */
package ru.weldalix.core.server.filestorage;

import java.util.Collection;

import javax.inject.Inject;

import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.scheduler.InterruptableAbstractJob;
import ru.weldalix.core.server.scheduler.ScheduledJob;
import ru.weldalix.core.server.upload.UploadService;
import ru.weldalix.core.server.upload.spi.DBFileItem;
import ru.weldalix.core.server.upload.spi.DBFileItemDao;

/**
 * Шедулер с периодически запускаемой задачей удаления просроченных временных и загруженных файлов
 *
 */
@ScheduledJob(name = "temporaryFilesCleaner", fixedRate = 3600000L, group = "SystemTasks")
public class TemporaryFileCleaner extends InterruptableAbstractJob
{
    /**
     * Keeps the four collaborators in final fields so the work can be passed as a plain Runnable.
     * Because it is static, it holds no reference to the job.
     */
    private static class Task implements Runnable
    {
        private final FileDao dao;
        private final DBFileItemDao fileItemDao;
        private final UploadService uploadService;
        private final CommonUtils commonUtils;

        public Task(FileDao dao, DBFileItemDao fileItemDao, UploadService uploadService, CommonUtils commonUtils)
        {
            this.dao = dao;
            this.fileItemDao = fileItemDao;
            this.uploadService = uploadService;
            this.commonUtils = commonUtils;
        }

        @Override
        public void run()
        {
            // Any exception from either pass is logged and swallowed, so the job ends normally.
            // Items after the failing one are not attempted in this run: if the second of three
            // temporary files fails, the third and all uploaded items wait.
            try
            {
                Collection<File> temporaryFiles = dao.getOverdueTemporaryFiles();

                for (File file : temporaryFiles)
                {
                    commonUtils.delete(file);
                }

                Collection<DBFileItem> uploadedFiles = fileItemDao.getOverdueUploadedFiles();

                for (DBFileItem dbFileItem : uploadedFiles)
                {
                    uploadService.delete(dbFileItem.getUuid());
                }
            }
            catch (Exception e)
            {
                LOG.error(e.getMessage(), e);
            }
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(TemporaryFileCleaner.class);
    @Inject
    private FileDao dao;
    @Inject
    private DBFileItemDao fileItemDao;
    @Inject
    UploadService uploadService;
    @Inject
    CommonUtils commonUtils;

    @Override
    protected void executeInt() throws JobExecutionException
    {
        TransactionRunner.run(new Task(dao, fileItemDao, uploadService, commonUtils));
    }
}
