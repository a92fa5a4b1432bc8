package ru.weldalix.reports.server.objects;

import java.util.ArrayList;

/**
 * Интерфейс для данных с "значениями реквизитов"
 */
public interface HasReportValues
{
    /**
     * Значения реквизитов
     */
    public ArrayList<ReportValue> getReportValues();

    /**
     * Установить значения реквизитов
     */
    void setReportValues(ArrayList<ReportValue> reportValues);
}
