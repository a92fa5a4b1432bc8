/*
 * Turns a click on the rebuild button into a RebuildParametersEvent on the report context's event
 * bus; the handler keeps no state besides the context the assisted factory created it with.
 */
package ru.weldalix.reports.client.dynaform.report.instance.buttons;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.reports.client.dynaform.report.ReportDynaContextImpl;
import ru.weldalix.reports.client.dynaform.report.features.parameters.events.RebuildParametersEvent;

/**
 * Хендлер нажатия на кнопку перестроения отчета
 */
public class RebuildReportClickHandler implements ClickHandler {

    ReportDynaContextImpl context;

    @Inject
    RebuildReportClickHandler(@Assisted ReportDynaContextImpl context) {
        this.context = context;
    }

    @Override
    public void onClick(ClickEvent event) {
        // A fresh event object is fired on every click.
        context.getEventBus().fireEvent(new RebuildParametersEvent());
    }

}
