/*
 * Fills a table with the report instances of the template named by the current place. It loads
 * only when the place is a ReportTemplatePlace; any other place leaves the table untouched. After
 * loading, it announces the list through a ReportsLoadedEvent.
 */
package ru.weldalix.reports.client.dynaform.template.dao;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.view.client.HasData;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.common.AbstractAsyncDataProvider;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.reports.client.common.ReportTemplatePlace;
import ru.weldalix.reports.client.common.ReportsServiceAsync;

public class ReportInstancesAsyncDataProvider extends AbstractAsyncDataProvider<DtObject> {
	@Inject
	private PlaceController places;
	
	@Inject 
	private ReportsServiceAsync service;

	@Override
	protected void onRangeChanged(final HasData<DtObject> table) {
		Place place = places.getWhere();
		
		if (place instanceof ReportTemplatePlace) {
			String templateCode  = ((ReportTemplatePlace)place).getCode();
			// Resets the count to 0, marked inexact, while the request is in flight.
			table.setRowCount(0, false);
			service.getSimpleReportInstances(templateCode,
					new BasicCallback<List<SimpleDtObject>>() {
						@Override
						public void handleSuccess(List<SimpleDtObject> reports) {
							// The requested range is ignored, and the whole list is written from
							// row 0 with an exact count. For example, 7 reports fill rows 0 to 6
							// and give a count of 7.
							table.setRowData(0, reports);
							table.setRowCount(reports.size(), true);
							eventBus.fireEvent(new ReportsLoadedEvent(reports));
						}
			});
		}
	}
}
