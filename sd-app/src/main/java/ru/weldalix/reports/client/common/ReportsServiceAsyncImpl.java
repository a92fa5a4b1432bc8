/*
 * Client-side report service that turns each request into a dispatch action sent through the
 * injected DispatchAsync and adapts the server result to the caller's callback. Two methods join a
 * pair of actions in one BatchAction that rolls back on exception, then read the results by
 * position and return them as a two-element Object array. getReportTemplate reuses the
 * multi-template request with a one-element list. Printing and saving skip dispatch entirely: they
 * build a saveReport URL under the current mode's path and open it in a browser window.
 */
package ru.weldalix.reports.client.common;

import com.google.common.collect.Lists;
import com.google.gwt.http.client.UrlBuilder;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

import net.customware.gwt.dispatch.client.DispatchAsync;
import net.customware.gwt.dispatch.shared.BatchAction;
import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.client.utils.SimpleResultCallbackDecorator;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.LocationUtils;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.dispatch.GetDtObjectAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.reports.shared.ReportSettings;
import ru.weldalix.reports.shared.ReportTemplate;
import ru.weldalix.reports.shared.dispatch.AddReportAction;
import ru.weldalix.reports.shared.dispatch.DeleteReportTemplateAction;
import ru.weldalix.reports.shared.dispatch.GetReportSettingsAction;
import ru.weldalix.reports.shared.dispatch.GetReportTemplateWithActualParametersAction;
import ru.weldalix.reports.shared.dispatch.GetReportTemplatesAction;
import ru.weldalix.reports.shared.dispatch.GetSimpleReportInstancesAction;
import ru.weldalix.reports.shared.dispatch.RefreshOnlineReportAction;
import ru.weldalix.reports.shared.dispatch.RefreshOnlineReportResponse;
import ru.weldalix.reports.shared.dispatch.RefreshReportInstanceAction;
import ru.weldalix.reports.shared.dispatch.RefreshReportInstanceResponse;
import ru.weldalix.reports.shared.dispatch.ReportActionContext;
import ru.weldalix.reports.shared.dispatch.SaveParametersAction;
import ru.weldalix.reports.shared.dispatch.SaveReportTemplateAction;
import ru.weldalix.reports.shared.dispatch.SaveSettingsAction;

@Singleton
public class ReportsServiceAsyncImpl implements ReportsServiceAsync
{
	/**
	 * Filled by field injection, so calls made before injection completes would find it null; it
	 * is the only state the service holds.
	 */
	@Inject
	DispatchAsync dispatch;

	@Override
	public void addReport(IProperties properties, AsyncCallback<DtObject> callback)
	{
		AddReportAction action = new AddReportAction(properties);
		dispatch.execute(action, new SimpleResultCallbackDecorator<DtObject>(callback));
	}

	@Override
	public void deleteReportTemplate(String uuid, AsyncCallback<Void> callback)
	{
		// The anonymous decorator's apply maps the server's EmptyResult to null, so the caller
		// receives a Void success.
		dispatch.execute(new DeleteReportTemplateAction(uuid),
				new CallbackDecorator<EmptyResult, Void>(callback)
				{
					@Override
					protected Void apply(EmptyResult from)
					{
						return null;
					}
				});
	}

	@Override
	public void getReportTemplate(String templateUUID, final AsyncCallback<ReportTemplate> callback)
	{
		// Only success reaches the caller's callback here; onFailure is whatever BasicCallback
		// provides, and the caller is not told of errors.
		getReportTemplates(Lists.newArrayList(templateUUID), new BasicCallback<Collection<ReportTemplate>>()
		{
			@Override
			public void onSuccess(Collection<ReportTemplate> templates)
			{
				// Takes the first template returned; an empty collection would make next() throw
				// NoSuchElementException.
				callback.onSuccess(templates.iterator().next());
			}
		});
	}

	@Override
	public void getReportTemplateAndSettings(ReportActionContext context, final AsyncCallback<Object[]> callback)
	{
		// The two constructors take their arguments in different orders: template action (code,
		// user, subject), settings action (content, subject, user).
		GetReportTemplateWithActualParametersAction templateAction = new GetReportTemplateWithActualParametersAction(context.getTemplateCode(), context.getUserUUID(), context.getSubjectUUID());
		GetReportSettingsAction settingsAction = new GetReportSettingsAction(context.getContentUUID(), context.getSubjectUUID(), context.getUserUUID());

		// ROLLBACK batch; results come back in the order the actions were passed, so index 0 is
		// the template and index 1 the settings.
		dispatch.execute(new BatchAction(BatchAction.OnException.ROLLBACK, templateAction, settingsAction), new BasicCallback<BatchResult>()
		{
			@Override
			public void onSuccess(BatchResult result)
			{
				// Both results arrive wrapped in SimpleResult and are cast from its untyped value.
				ReportTemplate template = (ReportTemplate)result.getResult(0, SimpleResult.class).get();
				ReportSettings settings = (ReportSettings)result.getResult(1, SimpleResult.class).get();
				// Callers must read the array by position: [0] is the ReportTemplate and [1] the
				// ReportSettings.
				callback.onSuccess(new Object[] { template, settings });
			}
		});
	}

	@Override
	public void getReportTemplateAndSubject(String templateCode, String subjectUUID, final AsyncCallback<Object[]> callback)
	{
		GetReportTemplatesAction templatesAction = new GetReportTemplatesAction(Lists.newArrayList(templateCode));
		GetDtObjectAction subjectAction = new GetDtObjectAction(subjectUUID);

		dispatch.execute(new BatchAction(BatchAction.OnException.ROLLBACK, templatesAction, subjectAction), new BasicCallback<BatchResult>()
		{
			@Override
			public void onSuccess(BatchResult result)
			{
				// Unchecked cast of the first batch result; the second is a GetDtObjectResponse,
				// not a SimpleResult.
				Collection<ReportTemplate> templates = (Collection<ReportTemplate>)result.getResult(0, SimpleResult.class).get();
				DtObject obj = result.getResult(1, GetDtObjectResponse.class).getObj();
				// Returns [first template, subject object]; as in getReportTemplate, an empty
				// template list would throw from next().
				callback.onSuccess(new Object[] { templates.iterator().next(), obj });
			}
		});
	}

	@Override
	public void getReportTemplates(AsyncCallback<Collection<ReportTemplate>> callback)
	{
		// Delegates with a null list, which the two-argument overload explicitly marks as
		// nullable.
		getReportTemplates(null, callback);
	}

	@Override
	public void getReportTemplates(@Nullable Collection<String> templates, AsyncCallback<Collection<ReportTemplate>> callback)
	{
		GetReportTemplatesAction action = new GetReportTemplatesAction(templates);
		dispatch.execute(action, new SimpleResultCallbackDecorator<Collection<ReportTemplate>>(callback));
	}

	@Override
	public void getSimpleReportInstances(String template, AsyncCallback<List<SimpleDtObject>> callback)
	{
		GetSimpleReportInstancesAction action = new GetSimpleReportInstancesAction(template);
		dispatch.execute(action, new SimpleResultCallbackDecorator<List<SimpleDtObject>>(callback));
	}

	@Override
	public void printReport(String reportUUID)
	{
		// Printing always asks for the html format in print mode, which opens a new tab.
		saveReport(reportUUID, "html", "print");
	}

	@Override
	public void refreshOnlineReport(ReportActionContext context, AsyncCallback<RefreshOnlineReportResponse> callback)
	{
		RefreshOnlineReportAction action = new RefreshOnlineReportAction(context);
		// The action's response type already matches the callback, so no decorator is needed.
		dispatch.execute(action, callback);
	}

	@Override
	public void refreshReport(ReportActionContext context, AsyncCallback<RefreshReportInstanceResponse> callback)
	{
		RefreshReportInstanceAction action = new RefreshReportInstanceAction(context);
		dispatch.execute(action, callback);
	}

	@Override
	public void saveParameters(ReportActionContext context)
	{
		SaveParametersAction action = new SaveParametersAction(context);
		// The caller gets no result or error; the empty BasicCallback handles whatever comes back.
		dispatch.execute(action, new BasicCallback<>());
	}

	@Override
	public void saveReport(String reportUUID, String format)
	{
		// Export mode, which replaces the parent frame rather than opening a tab.
		saveReport(reportUUID, format, "export");
	}

	@Override
	public void saveReportTemplate(ReportTemplate template, boolean isNew, AsyncCallback<ReportTemplate> callback)
	{
		dispatch.execute(new SaveReportTemplateAction(template, isNew), new SimpleResultCallbackDecorator<ReportTemplate>(callback));
	}

	@Override
	public void saveSettings(ReportSettings settings, AsyncCallback<Void> callback)
	{
		// The diamond infers Void from the caller's callback.
		dispatch.execute(new SaveSettingsAction(settings), new SimpleResultCallbackDecorator<>(callback));
	}

	/**
	 * Example: printReport("abc") builds the current protocol and host plus pathToMode +
	 * "saveReport?uuid=abc&format=html&mode=print".
	 */
	private void saveReport(String reportUUID, String format, String mode)
	{
		String pathToMode = LocationUtils.getPathToCurrentMode();
		UrlBuilder builder = new UrlBuilder()
			.setProtocol(Window.Location.getProtocol())
			.setHost(Window.Location.getHost())
			.setPath(pathToMode + "saveReport")
			.setParameter("uuid", reportUUID)
			.setParameter("format", format)
			.setParameter("mode", mode);
		// The port string is empty when the page uses its default port, and parsing it then would
		// throw, so it is set only when present.
		String port = Window.Location.getPort();
		if (!StringUtilities.isEmpty(port))
			builder.setPort(Integer.parseInt(port));
		// Only "print" and "export" open a window; any other mode builds the URL and does nothing
		// with it.
		if (ObjectUtils.equals("print", mode))
			Window.open(builder.buildString(), "_blank", "");
		else if (ObjectUtils.equals("export", mode))
			Window.open(builder.buildString(), "_parent", "location=no");
	}
}
