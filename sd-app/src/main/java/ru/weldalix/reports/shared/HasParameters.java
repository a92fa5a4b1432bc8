package ru.weldalix.reports.shared;

import java.util.ArrayList;

/**
 * Объект, имеющий параметры отчёта.
 *
 */
public interface HasParameters
{
    /**
     * Возвращает параметры отчёта.
     *
     * @return Параметры.
     */
    ArrayList<ReportParameter> getParameters();

    /**
     * Сохраняет параметры отчёта.
     *
     * @param parameters Параметры для сохранения.
     */
    void setParameters(ArrayList<ReportParameter> parameters);
}
