/*
 * Returns the server's current time together with the ID of the JVM's default time zone.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.dispatch2.GetCurrentDateAction;
import ru.weldalix.metainfo.shared.dispatch2.GetCurrentDateResponse;

@Component
public class GetCurrentDateActionHandler extends AbstractActionHandler<GetCurrentDateAction,GetCurrentDateResponse>
{
	@Inject
	MetainfoService metainfoService;
	public GetCurrentDateActionHandler()
	{
		super(GetCurrentDateAction.class);
	}

	@Override
	public GetCurrentDateResponse execute(GetCurrentDateAction action, ExecutionContext context) throws DispatchException
	{
		// Calendar.getInstance() uses the JVM default time zone and locale, so tz is the server
		// zone, not the client's.
		Calendar cal = Calendar.getInstance();
		TimeZone tz = cal.getTimeZone();
		Date date = cal.getTime();
		// The Date is an instant with no zone of its own; the zone ID is sent so the receiver can
		// show that instant in server time.
		return new GetCurrentDateResponse(date, tz.getID());
	}
}
