/*
 * Shows a report content element as four widgets stacked in the outer container: a panel for extra
 * parameter panels, a loading indicator, an attention widget for messages and errors, and the
 * report HTML. The presenter drives it through loading, showReport, showError, reportReady and
 * reportNotReady, each of which toggles the visibility of some of these widgets. Loading hides the
 * previous HTML and shows the indicator. showReport fills the HTML, reveals it and hides the
 * indicator.
 */
package ru.weldalix.reports.client.dynaform.report.content;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.content.AbstractContentDisplay;
import ru.weldalix.core.client.widgets.AttentionWidget;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.reports.client.common.ReportsMessages;
import ru.weldalix.reports.client.common.ReportsResources;
import ru.weldalix.reports.client.dynaform.widgets.ReportHtml;
import ru.weldalix.reports.client.dynaform.widgets.ReportLoadingIndicator;

/**
 * Предоставляет элементы для создания представления элемента дин формы "Отчет"
 * 
 *
 */
public class ReportContentDisplayImpl extends AbstractContentDisplay<DynaContext> implements ReportContentDisplay
{
    /**
     * Контейнер, что бы за счет него вставить дополнительные панельки параметров и т.п.
     */
    private FlowPanel panelContainer;

    /**
     * Индикатор загрузки для отчета
     */
    private Widget loadingIndicator;

    /**
     * Html отчета
     */
    private ReportHtml reportHtml;

    /**
     * Диалог отображения ошибки формирования отчета
     */
    private AttentionWidget attentionWidget;

    /**
     * Сообщения
     */
    @Inject
    private ReportsMessages rmessages;

    /**
     * Конструктор элемента области контентов
     * 
     */
    @Inject
    public ReportContentDisplayImpl(FlowPanel panelContainer, ReportLoadingIndicator loadingIndicator,
            ReportHtml reportHtml, ReportsResources resources)
    {
        // Injects the report stylesheet so the style name used below resolves before it is
        // applied.
        resources.reports().ensureInjected();
        this.panelContainer = panelContainer;
        this.loadingIndicator = loadingIndicator;
        this.reportHtml = reportHtml;

        // Created here rather than injected; its content and visibility change only through the
        // methods below.
        attentionWidget = new AttentionWidget();
        attentionWidget.addStyleName(resources.reports().buildingReportInfo());

        // The order of these adds fixes the vertical order of the widgets.
        outer.add(panelContainer);
        outer.add(loadingIndicator);
        outer.add(attentionWidget);
        outer.add(reportHtml);
    }

    @Override
    public HasWidgets.ForIsWidget getPanelContainer()
    {
        return panelContainer;
    }

    @Override
    public void reportReady()
    {
        // Only hides the attention widget; the report HTML becomes visible through showReport.
        attentionWidget.setVisible(false);
    }

    @Override
    public void loading()
    {
        loadingIndicator.setVisible(true);
        // Hides the previous report so that no stale output stays on screen while a new one is
        // built.
        reportHtml.setVisible(false);
    }

    @Override
    public void reportNotReady()
    {
        // The message is set as HTML, not as plain text.
        attentionWidget.setHTML(rmessages.generationInProgress());
        attentionWidget.setVisible(true);
    }

    @Override
    public void showReport(String html)
    {
        reportHtml.setHTML(html);
        loadingIndicator.setVisible(false);
        reportHtml.setVisible(true);
    }

    @Override
    public void showError(String message)
    {
        // The error is set as HTML. The report HTML is left untouched, so after loading it stays
        // hidden.
        attentionWidget.setHTML(message);
        attentionWidget.setVisible(true);
        loadingIndicator.setVisible(false);
    }

}
