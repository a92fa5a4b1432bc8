/*
 * Sends a print request to ReportsServiceAsync, when clicked, for the report identified by the
 * context's report UUID.
 */
package ru.weldalix.reports.client.dynaform.report.instance.buttons;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.reports.client.common.ReportsServiceAsync;
import ru.weldalix.reports.client.dynaform.report.ReportDynaContextImpl;

public class PrintReportClickHandler implements ClickHandler {

    /**
     * Field injection runs after the constructor, so service is set before the handler is handed
     * out and a click can reach onClick.
     */
    @Inject
    private ReportsServiceAsync service;

    private ReportDynaContextImpl context;

    @Inject
    public PrintReportClickHandler(@Assisted ReportDynaContextImpl context) {
        this.context = context;
    }

    @Override
    public void onClick(ClickEvent event) {
        service.printReport(context.getReportUUID());
    }
}
