/*
 * Mutable result holding a uuid, report text and error text, each null until its setter is called.
 */
package ru.weldalix.reports.shared.dispatch;

import net.customware.gwt.dispatch.shared.Result;

public class RefreshOnlineReportResponse implements Result
{
    private String uuid;
    private String report;
    private String error;

    public String getError()
    {
        return this.error;
    }

    public String getReport()
    {
        return this.report;
    }

    public String getUuid()
    {
        return this.uuid;
    }

    /**
     * Unlike the other setters, this one returns the response itself, so an error reply can be
     * built and returned in one expression.
     */
    public RefreshOnlineReportResponse setError(String error)
    {
        this.error = error;
        return this;
    }

    public void setReport(String report)
    {
        this.report = report;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }
}
