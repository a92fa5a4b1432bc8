/*
 * Contract for moving one file's content to a target storage; FileMovingStrategyFactory picks the
 * implementation for each source and target pair.
 */
package ru.weldalix.core.server.filestorage.spi.moving;

import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.conf.Storage;

public interface FileMovingStrategy
{
    public void moveFile(File file, Storage to);
}
