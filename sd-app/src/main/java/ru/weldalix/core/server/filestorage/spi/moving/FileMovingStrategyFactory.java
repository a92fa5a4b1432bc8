/*
 * Chooses a moving strategy from the source and target storages, with null standing for database
 * storage.
 */
package ru.weldalix.core.server.filestorage.spi.moving;

import javax.annotation.Nullable;

import ru.weldalix.core.server.filestorage.conf.Storage;

public final class FileMovingStrategyFactory
{
    private FileMovingStrategyFactory()
    {
    }

    /**
     * For example, from null to an S3 storage gives DB-to-S3, and from S3 to null gives S3-to-DB.
     * Any other pair, such as S3 to disk or null to null, gives the default streaming strategy.
     */
    public static FileMovingStrategy get(@Nullable Storage from, @Nullable Storage to)
    {
        if (from == null && to != null && to.getType() == Storage.StorageType.S_3)
        {
            return DBtoS3FileMovingStrategy.getInstance();
        }
        else if (to == null && from != null && from.getType() == Storage.StorageType.S_3)
        {
            return S3toDBFileMovingStrategy.getInstance();
        }
        else
        {
            return DefaultFileMovingStrategy.getInstance();
        }
    }
}
