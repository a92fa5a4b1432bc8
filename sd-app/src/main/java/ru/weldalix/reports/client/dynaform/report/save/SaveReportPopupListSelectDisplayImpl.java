/*
 * Popup list display for save formats, typed to strings with single selection. It adds no
 * behaviour of its own. Its cell, resources, data provider, selection model and selection handler
 * all come from injection and are passed unchanged to PopupListSelectDisplayImpl.
 */
package ru.weldalix.reports.client.dynaform.report.save;

import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.ListDataProvider;
import com.google.gwt.view.client.SingleSelectionModel;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.widgets.select.popup.PopupListSelectDisplayImpl;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectResources;

/**
 * <p>
 * <strong>SaveReportPopupListSelectDisplayImpl</strong>
 * </p>
 * 
 */
public class SaveReportPopupListSelectDisplayImpl extends
        PopupListSelectDisplayImpl<String, SingleSelectionModel<String>> implements
        SaveReportPopupListSelectDisplay
{
	/**
	 * The selection handler is whichever one the injection setup binds under the name
	 * "popupListSelectionHandler".
	 */
	@Inject
	public SaveReportPopupListSelectDisplayImpl(SaveReportPopupListSelectCell cell,
	        PopupListSelectResources resources, ListDataProvider<String> provider,
	        SingleSelectionModel<String> selectionModel,
	        @Named("popupListSelectionHandler") CellPreviewEvent.Handler<String> selectionEventHandler)
	{
		super(cell, resources, provider, selectionModel, selectionEventHandler);
	}
}
