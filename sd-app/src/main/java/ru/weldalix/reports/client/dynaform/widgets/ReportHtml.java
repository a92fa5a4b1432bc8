package ru.weldalix.reports.client.dynaform.widgets;

import com.google.gwt.user.client.ui.HTML;

import javax.inject.Inject;

import ru.weldalix.reports.client.common.ReportsResources;

/**
 * HTML виджет для отчетов
 */
public class ReportHtml extends HTML
{

    /**
     * Конструктор
     *
     * @param resources - стили для отчета
     */
    @Inject
    public ReportHtml(ReportsResources resources)
    {
        // The stylesheet must be injected before its class name is used, or the style name applies
        // no rules.
        resources.reports().ensureInjected();
        addStyleName(resources.reports().reportHtml());
    }

}
