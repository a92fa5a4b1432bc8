package ru.weldalix.reports.client.dynaform.report.features.refresh;

import com.google.gwt.event.shared.GwtEvent;

import java.util.ArrayList;

import ru.weldalix.reports.shared.ReportParameter;
import ru.weldalix.reports.shared.dispatch.ReportActionProcess;

/**
 * Посылается, когда нужно обновить отчет.
 */
public class RefreshReportEvent extends GwtEvent<RefreshReportHandler>
{
	private static final Type<RefreshReportHandler> TYPE = new Type<>();
	
	public static Type<RefreshReportHandler> getType()
	{
		return TYPE;
	}
	
	/**
	 * Список с параметрами. Если null, то параметры берутся из контекста.
	 */
	private ArrayList<ReportParameter> parameters;
	/**
	 * Как отобразить отчет.
	 */
	private ReportActionProcess process = ReportActionProcess.REBUILD;
	
	/**
	 * Parameters may be null, in which case handlers fall back to the context's parameters; the
	 * given process replaces the REBUILD default.
	 */
	public RefreshReportEvent(ArrayList<ReportParameter> parameters, ReportActionProcess process)
	{
		this.parameters = parameters;
		this.process = process;
	}
	
	/**
	 * Leaves the parameters null and the process at REBUILD.
	 */
	protected RefreshReportEvent()
	{}
	
	@Override
	public Type<RefreshReportHandler> getAssociatedType()
	{
		return TYPE;
	}
	
	/**
	 * @return список обновляемых параметров. Если <code>null</code>, то нужно запросить их у клиентского контекста.
	 */
	public ArrayList<ReportParameter> getParameters()
	{
		return parameters;
	}
	
	/**
	 * @return полученный список параметров, либо переданный список <code>defaultParameters</code>,
	 *         если полученный список параметров <code>null</code>.
	 */
	public ArrayList<ReportParameter> getParameters(ArrayList<ReportParameter> defaultParameters)
	{
		// Returns the default only when no list was given; an empty list is returned as it is.
		return parameters != null ? parameters : defaultParameters;
	}
	
	/**
	 * @return тип, каким образом показывать.
	 */
	public ReportActionProcess getProcess()
	{
		return process;
	}
	
	@Override
	protected void dispatch(RefreshReportHandler handler)
	{
		// Passes the whole event so the handler can read both the parameters and the process.
		handler.onRefreshReport(this);
	}
	
}
