/*
 * Exposes the report style classes from reports.css. Each accessor returns the runtime name of the
 * selector given in its @ClassName annotation, so the Java names may differ from the hyphenated
 * selectors.
 */
package ru.weldalix.reports.client.common;

import com.google.gwt.resources.client.CssResource;

/**
 * Список стилей для отчётов
 *
 */
public interface ReportsCss extends CssResource
{
    @ClassName("building-report-info")
    String buildingReportInfo();

    @ClassName("gray-color")
    String grayColor();

    @ClassName("loading-indicator")
    String loadingIndicator();

    @ClassName("parameter-caption")
    String parameterCaption();

    @ClassName("parameters-panel")
    String parametersPanel();

    @ClassName("parameters-panel-minimized")
    String parametersPanelMinimized();

    @ClassName("parameters-tool-panel")
    String parametersToolPanel();

    @ClassName("parameter-value")
    String parameterValue();

    /**
     * ReportsCommonInitializer gives this class to the printReport button.
     */
    @ClassName("print-report-button")
    String printReportButton();

    @ClassName("report-html")
    String reportHtml();

    @ClassName("report-instances-list")
    String reportInstancesList();

    @ClassName("report-save-cell")
    String reportSaveCell();

    /**
     * The selector is written "reports-toolbar", while the accessor is spelled reportsToolBar.
     */
    @ClassName("reports-toolbar")
    String reportsToolBar();

    @ClassName("reset-button")
    String resetButton();

    @ClassName("reset-to-default-value-button")
    String resetToDefaultValueButton();

    @ClassName("save-report")
    String saveReport();

    @ClassName("save-report-popup")
    String saveReportPopup();

    @ClassName("save-report-tool")
    String saveReportTool();
}
