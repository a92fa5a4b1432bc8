package ru.weldalix.reports.client.metainfoadmin.content.params;

import com.google.gwt.safehtml.shared.SafeHtml;

import ru.weldalix.reports.shared.HasParameters;

/**
 *  Интерфейс, позволяющий получить текст, описывающий параметры отчета.
 *
 */
public interface ParamsTextFactory
{

    /**
     * Возвращает текст с информацией о параметрах отчёта
     * @param hasParameters объект с параметрами
     * @return текст с параметрами
     */
    SafeHtml create(HasParameters hasParameters);

}
