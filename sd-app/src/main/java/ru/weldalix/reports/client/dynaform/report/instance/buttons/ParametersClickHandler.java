/*
 * Turns a click on the report parameters button into a SwitchVisibleParametersEvent on the report
 * context's event bus, so the listeners of that event decide how visibility changes; the context
 * arrives as the assisted factory argument.
 */
package ru.weldalix.reports.client.dynaform.report.instance.buttons;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.reports.client.dynaform.report.ReportDynaContextImpl;
import ru.weldalix.reports.client.dynaform.report.features.parameters.events.SwitchVisibleParametersEvent;

/**
 * Хендлер нажатия на кнопку параметров отчета
 */
public class ParametersClickHandler implements ClickHandler {

    ReportDynaContextImpl context;

    @Inject
    ParametersClickHandler(@Assisted ReportDynaContextImpl context) {
        this.context = context;
    }

    @Override
    public void onClick(ClickEvent event) {
        context.getEventBus().fireEvent(new SwitchVisibleParametersEvent());
    }

}
