/*
 * Presents the reports list in the admin interface. When bound, it adds a title column to the
 * table, attaches an async data provider for report templates created for this presenter, and
 * refreshes. Each refresh requests reloading of the visible rows and applies the content's
 * localized caption and caption visibility.
 */
package ru.weldalix.reports.client.metainfoadmin.list;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.view.client.RangeChangeEvent;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.ReportsList;
import ru.weldalix.metainfoadmin.client.common.content.AbstractFlowContentPresenter;
import ru.weldalix.metainfoadmin.client.common.content.AdminContentFactory;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.reports.client.common.ReportsCommonGinModule;
import ru.weldalix.reports.client.common.ReportsMessages;
import ru.weldalix.reports.client.metainfoadmin.list.columns.TitleColumn;

/**
 * 
 * класс презентер для списка отчетов
 */
public class ReportsListPresenter extends AbstractFlowContentPresenter<ReportsListDisplay, ReportsList, UIContext>
{
    @Inject
    MetainfoUtils metainfoUtils;

    @Inject
    AdminContentFactory contentFactory;
    @Inject
    ReportsMessages messages;
	@Inject
    protected CommonMessages cmessages;	
	@Inject
	ReportsCommonGinModule.ReportTemplatesAsyncDataProviderFactory templatesProviderFactory;
	
	@Inject
	TitleColumn titleColumn;

	
    @Inject
    public ReportsListPresenter(ReportsListDisplay disp, EventBus b)
    {
    	super(disp, b, "ReportsList");    	
    }
    
    @Override
    public void refreshDisplay()
    {
    	super.refreshDisplay();
        // Firing a range change for the visible range makes the attached data provider load those
        // rows again, so each refresh reloads the table's data.
        RangeChangeEvent.fire(display.getTable(), display.getTable().getVisibleRange());
        String caption = metainfoUtils.getLocalizedValue(content.getCaption());
        display.setCaption(caption);
        display.setCaptionVisible(content.isShowCaption(), true);
        // The same localized caption is reused as the help text.
        display.setHelpText(caption);
    }
    
    @Override
    protected void onBind()
    {
    	super.onBind();
        // Only the title column is added here; the code, description and file columns are not
        // added to this table.
        display.getTable().addColumn(titleColumn, cmessages.title());
        
        // The provider is created with this presenter and attached to the table before the first
        // refresh, so the range event fired there reaches it.
        templatesProviderFactory.create(this).addDataDisplay(display.getTable());
        refreshDisplay();
    }
}
