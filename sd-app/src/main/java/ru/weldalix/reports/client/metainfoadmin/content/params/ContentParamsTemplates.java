package ru.weldalix.reports.client.metainfoadmin.content.params;

import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;

/**
 *  HTML-темплейты для отображения параметров отчёта в контенте.
 *
 */
public interface ContentParamsTemplates extends SafeHtmlTemplates
{
    /**
     * Пустые параметры
     *
     * @return пустой текст
     */
    @Template("&nbsp;")
    SafeHtml empty();

    /**
     * Параметр отчёта
     *
     * @param title  название параметра
     * @param value  значение параметра
     *
     * @return верстка параметра отчёта
     */
    @Template("{0}: <span>{1}</span>")
    SafeHtml parameter(String title, String value);
}
