// Stand-in for the Pentaho Reporting class ReportDataFactoryException: a data query of a report failed.
package org.pentaho.reporting.engine.classic.core;

/**
 * Ошибка получения данных отчёта.
 */
public class ReportDataFactoryException extends ReportProcessingException
{
    private static final long serialVersionUID = 1L;

    public ReportDataFactoryException(String message)
    {
        super(message);
    }

    public ReportDataFactoryException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
