/*
 * Event with no payload that asks for the report to be printed. All instances share one static
 * TYPE, under which handlers register. dispatch calls printReport on the handler it is given.
 */
package ru.weldalix.reports.client.dynaform.report.print;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие на печать
 *
 */
public class PrintReportEvent extends GwtEvent<PrintReportEventHandler>
{
	private static final GwtEvent.Type<PrintReportEventHandler> TYPE = new GwtEvent.Type<PrintReportEventHandler>();

	public PrintReportEvent()
	{
	}

	public static GwtEvent.Type<PrintReportEventHandler> getType()
	{
		return TYPE;
	}

	@Override
	public GwtEvent.Type<PrintReportEventHandler> getAssociatedType()
	{
		return TYPE;
	}

	@Override
	protected void dispatch(PrintReportEventHandler handler)
	{
		handler.printReport(this);
	}
}
