package ru.weldalix.reports.client.metainfoadmin.list;

import com.google.gwt.user.cellview.client.CellTable;

import ru.weldalix.metainfoadmin.client.common.content.FlowContentDisplay;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Панель для отображения таблицы отчетов
 */
public interface ReportsListDisplay extends FlowContentDisplay
{
    /**
     * возвращает таблицу отчетов
     */
    CellTable<ReportTemplate> getTable();
}
