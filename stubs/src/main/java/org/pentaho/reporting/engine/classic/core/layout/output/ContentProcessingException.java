// Stand-in for the Pentaho Reporting class ContentProcessingException: laid-out content could not be
// written.
package org.pentaho.reporting.engine.classic.core.layout.output;

/**
 * Ошибка вывода содержимого отчёта.
 */
public class ContentProcessingException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ContentProcessingException(String message)
    {
        super(message);
    }

    public ContentProcessingException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
