package ru.weldalix.reports.shared;

import java.util.ArrayList;

/**
 * Свойства отчёта.
 *
 */
public interface ReportProperties
{
    /**
     * Возвращает UUID содержимого вкладки.
     *
     * @return UUID.
     */
    String getContentUUID();

    /**
     * Возвращает список свойств отчёта.
     *
     * @return Свойства отчёта.
     */
    ArrayList<ReportParameter> getParameters();

    /**
     * Возвращает UUID отчёта.
     *
     * @return UUID.
     */
    String getReportUUID();

    /**
     * Возвращает UUID объекта отчёта.
     *
     * @return UUID.
     */
    String getSubjectUUID();

    /**
     * Возвращает код шаблона отчёта.
     *
     * @return Код.
     */
    String getTemplateCode();

    /**
     * Возвращает UUID пользователя.
     *
     * @return UUID.
     */
    String getUserUUID();
}
