/*
 * Exports reports to Excel by driving a FlowExcelOutputProcessorNau with a FlowReportProcessor,
 * and is registered under both "xlsx" and "xls". The base constructor receives xlsx values. When
 * the injected property is true, init switches the code, extension and flag to xls. useXls and
 * useXlsx can flip them later, and the next processReport call reads usesXLS.
 */
package ru.weldalix.reports.server.format;

import com.google.common.collect.Lists;

import java.io.OutputStream;
import java.util.Collection;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.pentaho.reporting.engine.classic.core.MasterReport;
import org.pentaho.reporting.engine.classic.core.ReportProcessingException;
import org.pentaho.reporting.engine.classic.core.modules.output.table.base.FlowReportProcessor;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.TimeZoneUtils;
import ru.weldalix.core.server.bo.employee.Employee;

/**
 * Формат отчётов для MS Office Excel.
 *
 */
@Component
public class XlsReportFormat extends ReportFormatBase
{
	@Inject
	TimeZoneUtils timeZoneUtils;
	
	@Value("${pentaho.report.export.excel.in.xls}")
	private boolean usesXLS;
	
	/**
	 * Never changed in this class; passed unchanged to every FlowExcelOutputProcessorNau.
	 */
	private boolean useSXSSFWorkbook = true;
	
	/**
	 * Конструктор.
	 */
	protected XlsReportFormat()
	{
		super("xlsx", "xlsx");
	}

	@Override
	public Collection<String> getCodes()
	{
		// Both codes resolve to this one bean in the registry. The file type written follows
		// usesXLS, not the code the caller requested.
		return Lists.newArrayList("xlsx", "xls");
	}
	
	@PostConstruct
	public void init()
	{
		if(usesXLS)
		{
			useXls();
		}
	}
    
    @Override
    public void processReport(String reportUUID, MasterReport report, OutputStream outputStream, Employee currentUser)
	throws ReportProcessingException
	{
		FlowExcelOutputProcessorNau target;
		// The time zone comes from TimeZoneUtils here, not from the report environment that the
		// registry sets.
		target = new FlowExcelOutputProcessorNau(report.getConfiguration(),
					outputStream,
					report.getResourceManager(),
                    timeZoneUtils.getCurrentTimeZone(),
                    useSXSSFWorkbook);
		// The processor writes xlsx unless usesXLS is set.
		target.setUseXlsxFormat(!usesXLS);
		final FlowReportProcessor reportProcessor = new FlowReportProcessor(report, target);
		reportProcessor.processReport();
		// Releases the processor once the whole report has been written to the stream.
		reportProcessor.close();
	}
    
    /**
     * Переключает экспорт в XLS
     */
    public void useXls()
    {
        usesXLS = true;
    	code = "xls";
    	fileNameExtension = "xls";
    }
    
    /**
     * Переключает экспорт в XLSX
     */
    public void useXlsx()
    {
        usesXLS = false;
    	code = "xlsx";
    	fileNameExtension = "xlsx";
    }
}
