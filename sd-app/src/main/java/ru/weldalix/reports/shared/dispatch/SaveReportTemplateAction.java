/*
 * Dispatch action sending a ReportTemplate together with two flags, isNew and isSaveFile; the
 * reply is a SimpleResult of ReportTemplate.
 */
package ru.weldalix.reports.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Сохранение шаблона отчета.
 * 
 */
public class SaveReportTemplateAction implements Action<SimpleResult<ReportTemplate>>
{
    private boolean isNew = false;
    /**
     * Defaults to true, so both the two-argument constructor and the serializer's constructor
     * leave it set. Only the three-argument constructor can make it false.
     */
    private boolean isSaveFile = true;
    private ReportTemplate reportTemplate;

    public SaveReportTemplateAction(ReportTemplate reportTemplate, boolean isNew)
    {
        this.reportTemplate = reportTemplate;
        this.isNew = isNew;
    }

    public SaveReportTemplateAction(ReportTemplate template, boolean isNew, boolean isSaveFile)
    {
        this.reportTemplate = template;
        this.isNew = isNew;
        this.isSaveFile = isSaveFile;
    }

    @SuppressWarnings("unused")
    protected SaveReportTemplateAction()
    {
        // Для сериализации.
    }

    public ReportTemplate getReportTemplate()
    {
        return this.reportTemplate;
    }

    public boolean isNew()
    {
        return this.isNew;
    }

    public boolean isSaveFile()
    {
        return this.isSaveFile;
    }
}
