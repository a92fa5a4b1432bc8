/*
 * Dispatch action carrying the UUID of a file; the reply is an EmptyResult.
 */
package ru.weldalix.reports.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;

/**
 * Импорт шаблонов отчетов.
 * 
 */
public class ImportReportTemplatesAction implements Action<EmptyResult>
{
    private String fileUuid;

    public ImportReportTemplatesAction(String fileUuid)
    {
        this.fileUuid = fileUuid;
    }

    /**
     * This package-private constructor is for the serializer; fileUuid stays null.
     */
    @SuppressWarnings("unused")
    ImportReportTemplatesAction()
    {
    }

    public String getFileUuid()
    {
        return this.fileUuid;
    }
}
