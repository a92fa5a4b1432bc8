/*
 * Rebuilds an online report and returns its UUID and content to the client. Before calling the
 * reports service, it stores the client's time zone offset as a request attribute when a web
 * request is bound to the thread. Failures are not thrown to the dispatcher: they are logged and
 * turned into an error message on the response.
 */
package ru.weldalix.reports.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.reports.server.ReportsService;
import ru.weldalix.reports.server.spi.ReportsExceptionsHelper;
import ru.weldalix.reports.server.spi.ReportsUtils;
import ru.weldalix.reports.shared.dispatch.RefreshOnlineReportAction;
import ru.weldalix.reports.shared.dispatch.RefreshOnlineReportResponse;

/**
 * This is a plain AbstractActionHandler, so unlike the transactional handlers nearby it does not
 * open a transaction itself.
 */
@Component
public class RefreshOnlineReportActionHandler
        extends AbstractActionHandler<RefreshOnlineReportAction, RefreshOnlineReportResponse>
{
	/**
	 * Log entries are written under the ReportsUtils logger category, not this handler's.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(ReportsUtils.class);

	@Inject
	private ReportsService reportsService;
    @Inject
    private ReportsExceptionsHelper exceptions;

	@Override
	public RefreshOnlineReportResponse execute(RefreshOnlineReportAction action, ExecutionContext context)
	        throws DispatchException
	{
		RefreshOnlineReportResponse response = new RefreshOnlineReportResponse();

		try
		{
			// RequestContextHolder returns null when no web request is bound to the thread. In
			// that case the offset is simply not stored.
			if (RequestContextHolder.getRequestAttributes() != null)
				RequestContextHolder.getRequestAttributes()
				        .setAttribute("timeZoneOffset", action.getContext().getTimeZoneOffset(),
				                RequestAttributes.SCOPE_REQUEST);
			// The left element of the pair becomes the response UUID and the right one the report
			// content.
			Pair<String, String> pair = reportsService.refreshOnlineReport(action.getContext());
			response.setUuid(pair.getLeft());
			response.setReport(pair.getRight());
		}
		catch (Throwable e)
		{
			// Catching Throwable means even errors leave the client with a response. Its error
			// text comes from ReportsExceptionsHelper, and the UUID and report stay unset.
			LOG.error(e.getMessage(), e);
			response.setError(exceptions.getErrorMessage(e));
		}

		return response;
	}
}
