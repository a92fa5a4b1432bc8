/*
 * Immutable pair of report and error strings: the fields are private, there are no setters, and
 * only the two-argument constructor fills them.
 */
package ru.weldalix.reports.shared.dispatch;

import net.customware.gwt.dispatch.shared.Result;

/**
 * Результат формирования отчета, используется {@link RefreshReportInstanceAction}.
 * 
 */
public class RefreshReportInstanceResponse implements Result
{
    private String report;
    private String error;

    /**
     * This public no-argument constructor leaves both report and error null.
     */
    public RefreshReportInstanceResponse()
    {
        // Для сериализации.
    }

    public RefreshReportInstanceResponse(String report, String error)
    {
        this.report = report;
        this.error = error;
    }

    public String getError()
    {
        return this.error;
    }

    public String getReport()
    {
        return this.report;
    }
}
