/*
 * Routes report export requests to the ReportFormat beans found in the Spring context, keyed by
 * every code each bean declares. After construction, init builds the code-to-format map once. Each
 * processReport call then puts a time zone on the report environment and hands the report and
 * stream to the format chosen by code. The shorter overload takes the zone from DateUtils, and the
 * longer one accepts it directly and skips it when it is null.
 */
package ru.weldalix.reports.server.format;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.io.OutputStream;
import java.util.Map;
import java.util.TimeZone;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.pentaho.reporting.engine.classic.core.DefaultReportEnvironment;
import org.pentaho.reporting.engine.classic.core.MasterReport;
import org.pentaho.reporting.engine.classic.core.ReportProcessingException;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.DateUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.employee.Employee;

/**
 * Набор форматов экспорта отчёта.
 */
@Component
public class ReportFormatsRegistryImpl implements ReportFormatsRegistry
{
    
	/**
	 * Filled only by init. Keys are format codes, so one format bean can sit under several keys.
	 */
	Map<String, ReportFormat> formats = Maps.newHashMap();
    
    @Inject
    private SpringContext context;
    
    @Inject
    private DateUtils dateUtils;
    
    @Override
    public String getFileNameExtension(String formatCode)
    {
        return getFormat(formatCode).getFileNameExtension();
    }
    
    @Override
    public void processReport(String reportUUID, String formatCode, MasterReport report, OutputStream outputStream,
            Employee currentUser)
    {
        TimeZone timeZone = dateUtils.getClientTimeZone();
        processReport(reportUUID, formatCode, report, outputStream, currentUser, timeZone);
    }

    @Override
    public void processReport(String reportUUID, String formatCode, MasterReport report, OutputStream outputStream,
            Employee currentUser, TimeZone timeZone)
    {
        try
        {
            // The zone is applied before the format runs, so the format sees it while rendering.
            setClientTimeZone(report, timeZone);
            getFormat(formatCode).processReport(reportUUID, report, outputStream, currentUser);
        }
        catch(ReportProcessingException e)
        {
            // Checked engine failures are rethrown as FxException, so callers need no throws
            // clause.
            throw new FxException(e);
        }
    }

	@PostConstruct
	protected void init()
	{
		// Only the bean instances are used; the keys of the returned map are ignored.
		Map<String, ReportFormat> beans = context.getBeans(ReportFormat.class);
		for(ReportFormat format : beans.values())
		{
			for(String code : format.getCodes())
			{
				// If two formats claim the same code, the one visited later replaces the earlier
				// entry.
				formats.put(code, format);
			}
		}
	}
    
    private ReportFormat getFormat(String formatCode)
    {
        ReportFormat format = formats.get(formatCode);
        // An unregistered code throws NullPointerException here, before anything is written to the
        // stream.
        Preconditions.checkNotNull(format);
        return format;
    }
    
    /**
     * Устанавливает часовой пояс клиента для формирования отчета.
     * 
     * @param report - формируемого отчет
     * @param tz - часовой пояс
     */
    private void setClientTimeZone(MasterReport report, TimeZone tz)
    {
        // A null zone leaves the report environment's existing zone untouched. A non-null zone
        // requires that environment to be a DefaultReportEnvironment for the cast.
        if(tz != null)
        {
            ((DefaultReportEnvironment)report.getReportEnvironment()).setTimeZone(tz);
        }
    }

}
