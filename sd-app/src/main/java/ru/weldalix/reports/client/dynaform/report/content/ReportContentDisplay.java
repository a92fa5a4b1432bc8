package ru.weldalix.reports.client.dynaform.report.content;

import ru.weldalix.core.client.content.ContentDisplay;
import ru.weldalix.reports.client.dynaform.report.ReportDisplay;

/**
 * Предоставляет элементы для создания представления элемента дин формы "Отчет"
 * 
 *
 */
public interface ReportContentDisplay extends ContentDisplay, ReportDisplay
{

}
