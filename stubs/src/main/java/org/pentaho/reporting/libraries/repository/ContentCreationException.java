// Stand-in for the Pentaho Reporting class ContentCreationException: an item or location could not be
// created.
package org.pentaho.reporting.libraries.repository;

/**
 * Не удалось создать элемент репозитория.
 */
public class ContentCreationException extends ContentIOException
{
    private static final long serialVersionUID = 1L;

    public ContentCreationException(String message)
    {
        super(message);
    }

    public ContentCreationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
