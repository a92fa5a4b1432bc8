/*
 * Single shared DAO that loads the template and its subject for the current place in one service
 * call. Saving involves no server. The typed getters read the two array slots from the data held
 * by the base class.
 */
package ru.weldalix.reports.client.dynaform.template.dao;

import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.dao.BasicAsyncDao;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.reports.client.common.ReportTemplatePlace;
import ru.weldalix.reports.client.common.ReportsServiceAsync;
import ru.weldalix.reports.shared.ReportTemplate;

@Singleton 
public class ReportTemplatePresenterAsyncDaoImpl 
		extends BasicAsyncDao<Object[]> implements ReportTemplatePresenterAsyncDao {

	@Inject private ReportsServiceAsync service;
	@Inject private PlaceController places; 

	@Override
	protected void load(AsyncCallback<Object[]> callback) {
		// The current place must be a ReportTemplatePlace, or this cast fails.
		ReportTemplatePlace place = (ReportTemplatePlace)places.getWhere();
		service.getReportTemplateAndSubject(place.getCode(), place.getSubjectUUID(), callback);
	}

	@Override
	protected void onSave(Object[] data, AsyncCallback<Object[]> callback) {
		// No server call: the data is handed straight back.
		callback.onSuccess(data);
	}

	@Override
	public ReportTemplate getTemplate() {
		// Index 0 holds the template and index 1 holds the subject.
		return (ReportTemplate)get()[0];
	}

	@Override
	public DtObject getSubject() {
		return (DtObject)get()[1];
	}
}
