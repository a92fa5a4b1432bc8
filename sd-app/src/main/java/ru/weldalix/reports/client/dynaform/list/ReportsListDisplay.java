package ru.weldalix.reports.client.dynaform.list;

import com.google.gwt.user.cellview.client.CellTable;

import ru.weldalix.core.client.content.ContentDisplay;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Display of the "Reports list" content; the presenter fills its table through an async data
 * provider.
 */
public interface ReportsListDisplay extends ContentDisplay
{
    /**
     * Возвращает таблицу для отображения списка отчетов
     * 
     * @return возвращает таблицу для отображения списка отчетов
     */
    CellTable<ReportTemplate> getTable();

}
