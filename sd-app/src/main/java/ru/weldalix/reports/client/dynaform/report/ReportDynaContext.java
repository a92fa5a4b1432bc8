package ru.weldalix.reports.client.dynaform.report;

import java.util.ArrayList;

import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.reports.client.common.ReportContext;
import ru.weldalix.reports.shared.ReportParameter;
import ru.weldalix.reports.shared.ReportProperties;

/**
 * Контекст дин формы работающий с отчетами
 * 
 *
 */
public interface ReportDynaContext extends ReportContext, DynaContext, ReportProperties
{

    /**
     * Возвращает список значений параметров для заказа отчета
     * 
     * @return список значений параметров для заказа отчета
     */
    ArrayList<ReportParameter> getRefreshParameters();

    /**
     * Задает список значений параметров для заказа отчета
     * 
     * @param parameters список значений параметров для заказа отчета
     */
    void setRefreshParameters(ArrayList<ReportParameter> parameters);
}
