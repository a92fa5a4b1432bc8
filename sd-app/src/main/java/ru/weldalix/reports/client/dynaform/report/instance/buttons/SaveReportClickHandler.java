/*
 * Lets a report button start saving through logic inherited from SaveReportExecutorBase: the
 * constructor hands the injected SaveReportPopupPresenter and the context's event bus to the base
 * class, and onClick forwards the event's relative element to the inherited onClickElement.
 */
package ru.weldalix.reports.client.dynaform.report.instance.buttons;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.reports.client.dynaform.report.ReportDynaContextImpl;
import ru.weldalix.reports.client.dynaform.report.save.SaveReportExecutorBase;
import ru.weldalix.reports.client.dynaform.report.save.SaveReportPopupPresenter;

/**
 * Хендлер сохранения отчета по кнопке
 */
public class SaveReportClickHandler extends SaveReportExecutorBase implements ClickHandler {

    @Inject
    SaveReportClickHandler(SaveReportPopupPresenter popupList, @Assisted ReportDynaContextImpl context) {
        super(popupList, context.getEventBus());
    }

    @Override
    public void onClick(ClickEvent event) {
        onClickElement(event.getRelativeElement());
    }
}
