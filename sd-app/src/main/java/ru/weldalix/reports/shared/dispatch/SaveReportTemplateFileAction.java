/*
 * Dispatch action carrying only a ReportTemplate, with a SimpleResult of ReportTemplate as its
 * reply. Unlike SaveReportTemplateAction, it has no new or save-file flags.
 */
package ru.weldalix.reports.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Сохранение файла шаблона отчета..
 * 
 */
public class SaveReportTemplateFileAction implements Action<SimpleResult<ReportTemplate>>
{
    private ReportTemplate reportTemplate;

    public SaveReportTemplateFileAction(ReportTemplate template)
    {
        this.reportTemplate = template;
    }

    /**
     * The serializer's constructor leaves reportTemplate null.
     */
    @SuppressWarnings("unused")
    protected SaveReportTemplateFileAction()
    {
        // Для сериализации.
    }

    public ReportTemplate getReportTemplate()
    {
        return this.reportTemplate;
    }

}
