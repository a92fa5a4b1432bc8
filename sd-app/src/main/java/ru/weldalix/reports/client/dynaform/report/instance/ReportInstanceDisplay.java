package ru.weldalix.reports.client.dynaform.report.instance;

import ru.weldalix.core.client.TitledTabDisplay;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplay;
import ru.weldalix.reports.client.dynaform.report.ReportDisplay;

/**
 * Представление для показа результатов отчета
 * 
 */
public interface ReportInstanceDisplay extends TitledTabDisplay, ReportDisplay
{
    /**
     * Возвращает {@link ToolBarDisplay} для кнопок создания нового отчета
     */
    public ToolBarDisplay getNewReportToolbar();

    /**
     * Возвращает {@link ToolBarDisplay}.
     */
    public ToolBarDisplay getToolBar();
}
