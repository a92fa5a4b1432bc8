/*
 * Moves a file from S3 back to the database. It runs the default streaming move only when the move
 * service reports the file as present in S3; otherwise it just unregisters the hash and marks the
 * file as database-stored.
 */
package ru.weldalix.core.server.filestorage.spi.moving;

import javax.inject.Inject;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.MoveToS3Service;
import ru.weldalix.core.server.filestorage.conf.Storage;

@Lazy
@Component(S3toDBFileMovingStrategy.NAME)
public class S3toDBFileMovingStrategy extends DefaultFileMovingStrategy
{
    public static final String NAME = "s3toDBMigrationStrategy";

    private static S3toDBFileMovingStrategy instance;

    @Inject
    MoveToS3Service moveToS3Service;

    public static FileMovingStrategy getInstance()
    {
        if (instance == null)
        {
            instance = SpringContext.getInstance().getBean(NAME, S3toDBFileMovingStrategy.class);
        }
        return instance;
    }

    @Override
    public void moveFile(File file, Storage to)
    {
        // The file's hash is read without a null check on the else path, so files reaching it are
        // expected to have a hash.
        if (moveToS3Service.isFileInS3(file))
        {
            super.moveFile(file, to);
        }
        else
        {
            moveToS3Service.removeHash(file.getHash().getId());
            // A null storage code denotes database storage, matching how the default strategy
            // treats a null target.
            file.setStorage(null);
        }
    }

}
