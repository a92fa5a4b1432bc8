/*
 * Rebuilds a stored report instance inside a transaction. It first stores the client's time zone
 * offset as a request attribute and shifts the date parameters. It then asks the reports service
 * for the refreshed data. Finally it reloads the instance and translates any error code recorded
 * on it into a message. Both the data and that message, or null, go back in the response.
 */
package ru.weldalix.reports.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.reports.server.ReportsService;
import ru.weldalix.reports.server.objects.ReportInstance;
import ru.weldalix.reports.server.spi.ReportDateUtils;
import ru.weldalix.reports.shared.dispatch.RefreshReportInstanceAction;
import ru.weldalix.reports.shared.dispatch.RefreshReportInstanceResponse;

/**
 * Хэндлер действия {@link RefreshReportInstanceAction}.
 */
@Component
public class RefreshReportInstanceActionHandler
        extends TransactionalActionHandler<RefreshReportInstanceAction, RefreshReportInstanceResponse>
{
	@Inject
	private ReportsService reportsService;
	@Inject
	private IPrefixObjectLoaderService loader;
	@Inject
	private MessageFacade messages;
	@Inject
	private ReportDateUtils reportDateUtils;

	@Override
	public RefreshReportInstanceResponse executeInTransaction(RefreshReportInstanceAction action,
	        ExecutionContext context) throws DispatchException
	{
		// The offset is stored only when a web request is bound to the thread, because
		// RequestContextHolder returns null otherwise.
		if (RequestContextHolder.getRequestAttributes() != null)
			RequestContextHolder.getRequestAttributes().setAttribute("timeZoneOffset",
			        action.getContext().getTimeZoneOffset(), RequestAttributes.SCOPE_REQUEST);
		// Date parameters are converted before refreshReport reads the same parameter collection
		// from the context, so the order of these two steps matters.
		reportDateUtils.convertDateParametersToTimeZone(action.getContext().getParameters());
		// The refreshed report data is returned as a string and passed through unchanged.
		String data = reportsService.refreshReport(action.getContext());
		// The instance is loaded after the refresh so that any error code set during the refresh
		// is seen.
		ReportInstance report = loader.get(action.getContext().getReportUUID());
		String error = null;
		// An empty or missing error code leaves error as null. Otherwise the code is resolved to a
		// localized message.
		if (!StringUtilities.isEmpty(report.getErrorMessageCode()))
			error = messages.getMessage(report.getErrorMessageCode());
		return new RefreshReportInstanceResponse(data, error);
	}
}
