/*
 * Gives a content stream plus a way to get it again from the start.
 */
package ru.weldalix.core.server.filestorage.spi;

import java.io.IOException;
import java.io.InputStream;

public interface RestartableContent
{
    public InputStream getInputStream();

    public InputStream resetInputContent() throws IOException;
}
