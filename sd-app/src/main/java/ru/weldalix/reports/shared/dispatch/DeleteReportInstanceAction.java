/*
 * Dispatch action carrying one report UUID; its reply is a SimpleResult of Void, which carries no
 * value.
 */
package ru.weldalix.reports.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;

public class DeleteReportInstanceAction implements Action<SimpleResult<Void>>
{
    String reportUUID;

    public DeleteReportInstanceAction(String reportUUID)
    {
        this.reportUUID = reportUUID;
    }

    /**
     * The serializer's constructor leaves reportUUID null.
     */
    @SuppressWarnings("unused")
    protected DeleteReportInstanceAction()
    {
        // Для сериализации.
    }

    public String getReportUUID()
    {
        return this.reportUUID;
    }
}
