/*
 * Builds a loading indicator panel that holds the shared table-loading image and is styled by both
 * the table and report style sheets; it starts hidden and shows only once setVisible(true) is
 * called.
 */
package ru.weldalix.reports.client.dynaform.widgets;

import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.SimplePanel;

import javax.inject.Inject;

import ru.weldalix.core.client.styles.CellTableResources;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.WidgetResourcesInitializer;
import ru.weldalix.reports.client.common.ReportsResources;

/**
 * Индикатор загрузки данных отчета, изначально скрыт.
 */
public class ReportLoadingIndicator extends SimplePanel
{
    /**
     * Static, so the widget image bundle is fetched once and shared by every indicator.
     */
    private static WidgetResources WIDGET_RESOURCES = WidgetResourcesInitializer.getResources();

    @Inject
    protected ReportLoadingIndicator(CellTableResources resources, ReportsResources reportsResources)
    {
        // Both style sheets are injected before their class names are added, so the classes have
        // rules to apply.
        resources.cellTableStyle().ensureInjected();
        reportsResources.reports().ensureInjected();
        addStyleName(resources.cellTableStyle().cellTableLoading());
        addStyleName(reportsResources.reports().loadingIndicator());
        Image img = new Image(WIDGET_RESOURCES.cellTableLoading());
        setWidget(img);

        setVisible(false);
    }
}
