/*
 * Dispatch action carrying a single report UUID. Its declared reply is a SimpleResult wrapping an
 * ArrayList of ReportParameter, the same result type that GetReportParametersAction declares.
 */
package ru.weldalix.reports.shared.dispatch;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.reports.shared.ReportParameter;

/**
 * Получение параметров скрипта.
 * 
 */
public class GetReportPropertiesAction implements Action<SimpleResult<ArrayList<ReportParameter>>>
{
    String reportUuid;

    public GetReportPropertiesAction(String reportUuid)
    {
        this.reportUuid = reportUuid;
    }

    /**
     * The serializer's constructor leaves reportUuid null on instances built this way.
     */
    @SuppressWarnings("unused")
    protected GetReportPropertiesAction()
    {
        // Для сериализации.
    }

    public String getReportUuid()
    {
        return this.reportUuid;
    }
}
