// Stand-in for the Pentaho Reporting class ReportProcessingException: a report could not be processed.
package org.pentaho.reporting.engine.classic.core;

/**
 * Ошибка обработки отчёта.
 */
public class ReportProcessingException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ReportProcessingException(String message)
    {
        super(message);
    }

    public ReportProcessingException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
