/*
 * Keeps uploaded files as database records keyed by generated UUIDs. add and delete each run their
 * DAO call inside TransactionRunner.run, and get reads straight from the DAO. deleteOnTx defers
 * the delete by registering a TransactionSync on the injected TransactionManager, whose commit
 * callback removes the record in a new transaction.
 */
package ru.weldalix.core.server.upload.spi;

import javax.inject.Inject;
import javax.transaction.TransactionManager;

import org.apache.commons.fileupload.FileItem;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.TransactionSync;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.upload.UploadService;
import ru.weldalix.core.shared.utils.UUIDGenerator;

/**
 * Сервис загрузок: хранит загруженные файлы в БД до их прикрепления к объектам
 */
@Component
public class UploadServiceImpl implements UploadService
{
    @Inject
    private DBFileItemDao dao;

    @Inject
    private TransactionManager txManager;

    @Override
    public String add(final FileItem item)
    {
        // Загрузка приходит из сервлета вне транзакции, поэтому запись выполняется в своей
        final String uuid = UUIDGenerator.get().nextUUID();
        TransactionRunner.run(new Runnable()
        {
            @Override
            public void run()
            {
                dao.save(uuid, item);
            }
        });
        // The UUID is made before the transaction so it can be returned here. It is the key later
        // passed to get, delete and deleteOnTx.
        return uuid;
    }

    @Override
    public void delete(final String uuid)
    {
        TransactionRunner.run(new Runnable()
        {
            @Override
            public void run()
            {
                dao.delete(uuid, false);
            }
        });
    }

    @Override
    public void deleteOnTx(final String uuid)
    {
        // Nothing is deleted at call time. The delete is tied to the commit callback of the
        // current transaction, so the record stays if that callback never runs.
        new TransactionSync(txManager)
        {
            @Override
            protected void onCommit()
            {
                // Транзакция уже завершена, поэтому удаление выполняется в новой
                TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dao.delete(uuid, false);
                    }
                });
            }
        }.execute();
    }

    @Override
    public FileItem get(String uuid)
    {
        return dao.get(uuid);
    }
}
