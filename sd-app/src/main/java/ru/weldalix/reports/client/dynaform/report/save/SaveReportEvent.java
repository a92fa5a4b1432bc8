/*
 * Event carrying the code of the format a report is to be saved in. SaveReportExecutorBase fires
 * it with a code taken from SaveFormatsRegistry, and dispatch passes the event to saveReport.
 */
package ru.weldalix.reports.client.dynaform.report.save;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие сохранения отчета
 *
 */
public class SaveReportEvent extends GwtEvent<SaveReportEventHandler>
{
	private static final GwtEvent.Type<SaveReportEventHandler> TYPE = new GwtEvent.Type<SaveReportEventHandler>();

	/**
	 * Format code exactly as listed by the registry; it is not checked here.
	 */
	String format;

	public static GwtEvent.Type<SaveReportEventHandler> getType()
	{
		return TYPE;
	}

	public SaveReportEvent(String format)
	{
		this.format = format;
	}

	@Override
	public GwtEvent.Type<SaveReportEventHandler> getAssociatedType()
	{
		return TYPE;
	}

	/**
	 * Получить формат отчёта
	 */
	public String getFormat()
	{
		return format;
	}

	@Override
	protected void dispatch(SaveReportEventHandler handler)
	{
		handler.saveReport(this);
	}
}
