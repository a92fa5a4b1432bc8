/*
 * Dispatch action naming a report template by its code; the reply is an EmptyResult.
 */
package ru.weldalix.reports.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;

/**
 * Удаление шаблона отчета.
 *
 */
public class DeleteReportTemplateAction implements Action<EmptyResult>
{
    String templateCode;

    public DeleteReportTemplateAction(String templateCode)
    {
        this.templateCode = templateCode;
    }

    /**
     * This package-private no-argument constructor is for the serializer; templateCode stays null.
     */
    @SuppressWarnings("unused")
    DeleteReportTemplateAction()
    {
    }

    public String getTemplateCode()
    {
        return this.templateCode;
    }
}
