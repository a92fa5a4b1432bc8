// Stand-in for the Pentaho Reporting class ContentItem: one named piece of content in a repository.
package org.pentaho.reporting.libraries.repository;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Элемент содержимого репозитория.
 */
public interface ContentItem
{
    String getName();

    Object getContentId();

    Repository getRepository();

    ContentLocation getParent();

    Object getAttribute(String domain, String key);

    boolean setAttribute(String domain, String key, Object value);

    boolean delete();

    String getMimeType() throws ContentIOException;

    OutputStream getOutputStream() throws ContentIOException, IOException;

    InputStream getInputStream() throws ContentIOException, IOException;

    boolean isReadable();

    boolean isWriteable();
}
