/*
 * Drives the report list content. On bind it sets the caption from metainfo and adds the title
 * column. Each refresh either attaches the table to the template data provider or asks the
 * provider to reload the current page. The provider comes from a factory that receives this
 * presenter, and it exists from construction onward.
 */
package ru.weldalix.reports.client.dynaform.list;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.view.client.AsyncDataProvider;
import com.google.gwt.view.client.RangeChangeEvent;

import javax.inject.Inject;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.ReportsList;
import ru.weldalix.reports.client.common.ReportsCommonGinModule;
import ru.weldalix.reports.client.dynaform.list.columns.TitleColumn;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Функциональное представления списка отчетов
 */
public class ReportsListPresenter extends AbstractContentPresenter<ReportsListDisplay, ReportsList, DynaContext>
{
    /**
     * Вспомогательные методы для работы с мета информацией
     */
    @Inject
    private MetainfoUtils metainfoUtils;

    /**
     * Колонка для отображения заголовка отчета
     */
    @Inject
    private TitleColumn titleColumn;

    /**
     * Провайдер данных для отображения списка отчетов
     */
    private AsyncDataProvider<ReportTemplate> templatesProvider;

    /**
     * Конструктор по умолчанию
     * 
     * @param display представление списка отчетов
     * @param eventBus своя шина событий
     */
    @Inject
    public ReportsListPresenter(ReportsListDisplay display, EventBus eventBus,
            ReportsCommonGinModule.ReportTemplatesAsyncDataProviderFactory templatesProviderFactory)
    {
        super(display, eventBus, "ReportsList");
        // Built in the constructor, so the provider is ready before the first refreshDisplay call.
        templatesProvider = templatesProviderFactory.create(this);
    }

    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();
        // On the first refresh no display is attached yet, and adding the table makes GWT request
        // its initial range. Later refreshes fire a range change for the visible range instead,
        // which reloads the same page without attaching the table twice.
        if (templatesProvider.getDataDisplays().isEmpty())
            templatesProvider.addDataDisplay(display.getTable());
        else
            RangeChangeEvent.fire(display.getTable(), display.getTable().getVisibleRange());
    }

    @Override
    protected void onBind()
    {
        // The caption stored in the content metainfo is localized before it is shown.
        display.setCaption(metainfoUtils.getLocalizedValue(content.getCaption()));
        display.setCaptionVisible(content.isShowCaption(), true);
        // The column header text comes from the column itself, which reads it from the report
        // messages.
        display.getTable().addColumn(titleColumn, titleColumn.getTitle());
    }

}
