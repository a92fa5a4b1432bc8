// Stand-in for the Pentaho Reporting class ContentIOException: a failure to read or write repository content.
package org.pentaho.reporting.libraries.repository;

/**
 * Ошибка чтения или записи содержимого репозитория.
 */
public class ContentIOException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ContentIOException(String message)
    {
        super(message);
    }

    public ContentIOException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
