/*
 * Moves a file from database storage to S3 without copying any bytes here. It makes sure the file
 * has a hash record, registers that hash id with the move-to-S3 service and sets the file's
 * storage code to the target.
 */
package ru.weldalix.core.server.filestorage.spi.moving;

import javax.inject.Inject;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.MoveToS3Service;
import ru.weldalix.core.server.filestorage.conf.Storage;
import ru.weldalix.core.server.filestorage.spi.FileContentStorageBean;
import ru.weldalix.core.server.filestorage.spi.storages.FileHash;

@Lazy
@Component(DBtoS3FileMovingStrategy.NAME)
public class DBtoS3FileMovingStrategy implements FileMovingStrategy
{
    @Inject
    FileContentStorageBean storage;

    public static final String NAME = "dbtoS3FileMovingStrategy";

    private static DBtoS3FileMovingStrategy instance;

    @Inject
    MoveToS3Service moveToS3Service;

    /**
     * Looks up the bean by NAME on the first call and keeps it in the static field, so later calls
     * reuse that instance.
     */
    public static FileMovingStrategy getInstance()
    {
        if (instance == null)
        {
            instance = SpringContext.getInstance().getBean(NAME, DBtoS3FileMovingStrategy.class);
        }
        return instance;
    }

    @Override
    public void moveFile(File file, Storage to)
    {
        FileHash fileHash = file.getHash();
        // A file without a hash gets one created first, because the next line reads the hash id
        // from the file.
        if (fileHash == null)
            storage.createFileHash(file);
        moveToS3Service.addHash(file.getHash().getId());
        // Only the storage code changes here; this method reads and writes no content.
        file.setStorage(to.getCode());
    }

}
