/*
 * Builds the single-tab view of one report instance: a toolbar, a toolbar for creating a new
 * report, a parameter form container, a loading indicator, an attention message and the report
 * HTML, all added in that order to one DisplayHolder. The presenter drives the screen through
 * loading, showReport, showError, reportNotReady and reportReady, which change only the indicator,
 * the attention widget and the HTML frame, while the two toolbars and the container stay as they
 * are.
 */
package ru.weldalix.reports.client.dynaform.report.instance;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.client.TitledTabDisplayImpl;
import ru.weldalix.core.client.content.tabbar.TitledCompactTabDisplayImpl;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplay;
import ru.weldalix.core.client.widgets.AttentionWidget;
import ru.weldalix.core.client.widgets.NavigationLineWidget;
import ru.weldalix.core.client.widgets.navigation.ShowNavigationPanel;
import ru.weldalix.reports.client.common.ReportsMessages;
import ru.weldalix.reports.client.common.ReportsResources;
import ru.weldalix.reports.client.dynaform.widgets.ReportHtml;
import ru.weldalix.reports.client.dynaform.widgets.ReportLoadingIndicator;

/**
 * Реализация представления для показа экземпляра отчета
 * 
 */
public class ReportInstanceDisplayImpl extends TitledTabDisplayImpl implements ReportInstanceDisplay
{
    private ToolBarDisplay toolBar;
    private ToolBarDisplay createNewReportToolbar;
    private FlowPanel panelContainer;
    private Widget loadingIndicator;
    private ReportHtml reportHtml;
    private AttentionWidget attentionWidget;
    /**
     * Filled by field injection, which runs after the constructor, so it is still null inside the
     * constructor; it is read only in reportNotReady.
     */
    @Inject
    private ReportsMessages rmessages;

    @Inject
    public ReportInstanceDisplayImpl(DisplayHolder displayHolder, ToolBarDisplay toolBar,
            ToolBarDisplay createNewReportToolbar, FlowPanel panelContainer, ReportLoadingIndicator loadingIndicator,
            ReportHtml reportHtml, NavigationLineWidget navigationLine, ReportsResources resources,
            ShowNavigationPanel showNavigationPanel, TitledCompactTabDisplayImpl tabPanel)
    {
        super(navigationLine, tabPanel);
        this.toolBar = toolBar;
        this.createNewReportToolbar = createNewReportToolbar;
        this.panelContainer = panelContainer;
        this.loadingIndicator = loadingIndicator;
        this.reportHtml = reportHtml;
        // Created here rather than injected; the same widget shows both the "generation in
        // progress" notice and error messages, with the buildingReportInfo style.
        attentionWidget = new AttentionWidget();
        attentionWidget.addStyleName(resources.reports().buildingReportInfo());
        // Index 0 puts the navigation toggle ahead of anything already in the fixed header.
        fixedInnerHeader.insert(showNavigationPanel, 0);
        // The tab bar is hidden because only the one "Report" tab below is ever added.
        this.tabPanel.getTabBar().setVisible(false);
        addTabWidget("", displayHolder, "Report");
        // The order of these adds is the order of the widgets inside the holder: toolbars first,
        // then the parameter form, indicator, attention message and report.
        displayHolder.add(toolBar);
        displayHolder.add(createNewReportToolbar);
        // The cast selects the add(IsWidget) overload for widgets held in their concrete types.
        displayHolder.add((IsWidget)panelContainer);
        displayHolder.add((IsWidget)loadingIndicator);
        displayHolder.add((IsWidget)attentionWidget);
        displayHolder.add((IsWidget)reportHtml);
    }

    /**
     * @see ReportInstanceDisplay#getNewReportToolbar()
     */
    @Override
    public ToolBarDisplay getNewReportToolbar()
    {
        return createNewReportToolbar;
    }

    /**
     * Возвращает контейнер для элементов управления формой параметров отчета
     */
    @Override
    public HasWidgets.ForIsWidget getPanelContainer()
    {
        return panelContainer;
    }

    /**
     * @see ReportInstanceDisplay#getToolBar()
     */
    @Override
    public ToolBarDisplay getToolBar()
    {
        return toolBar;
    }

    /**
     * Показывает индикатор построения и скрывает рамку с html-содержимым
     */
    @Override
    public void loading()
    {
        // The attention widget is left as it is, so a notice from a previous answer stays until
        // reportReady or showError changes it.
        loadingIndicator.setVisible(true);
        reportHtml.setVisible(false);
    }

    @Override
    public void reportNotReady()
    {
        // The loading indicator and HTML frame are not touched, so the indicator shown by
        // loading() stays up while generation is still running.
        attentionWidget.setHTML(rmessages.generationInProgress());
        attentionWidget.setVisible(true);
    }

    /**
     * Снимает ожидание построения отчета и скрывает сообщение об ошибке в процессе подготовки отчета
     */
    @Override
    public void reportReady()
    {
        attentionWidget.setVisible(false);
    }

    @Override
    public void showReport(String html)
    {
        // The HTML is set before the frame is made visible and the indicator hidden.
        reportHtml.setHTML(html);
        loadingIndicator.setVisible(false);
        reportHtml.setVisible(true);
    }

    @Override
    public void showError(String message)
    {
        // Replaces any progress notice, since both use the same widget; the HTML frame keeps the
        // hidden state set by loading().
        attentionWidget.setHTML(message);
        attentionWidget.setVisible(true);
        loadingIndicator.setVisible(false);
    }
}
