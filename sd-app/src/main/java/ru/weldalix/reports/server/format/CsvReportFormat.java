/*
 * Exports a report as semicolon-separated UTF-8 CSV. processReport gets the report's table model
 * for the user from ReportsUtils, then writes one header line of column names and one line per
 * row. Date cells are formatted with the pattern dd.MM.yyyy HH:mm:ss in the current time zone;
 * every other value goes through StringUtilities.toString. I/O errors become FxException.
 */
package ru.weldalix.reports.server.format;

import au.com.bytecode.opencsv.CSVWriter;

import com.google.common.base.Charsets;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;

import javax.inject.Inject;
import javax.swing.table.TableModel;

import org.pentaho.reporting.engine.classic.core.MasterReport;
import org.pentaho.reporting.engine.classic.core.ReportProcessingException;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.TimeZoneUtils;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.reports.server.spi.ReportsUtils;

@Component
public class CsvReportFormat extends ReportFormatBase
{
    @Inject
    private ReportsUtils utils;
    @Inject
    private Formatters formatters;
    @Inject
    private TimeZoneUtils timeZoneUtils;

    protected CsvReportFormat()
    {
        // The format code and the file extension are both "csv".
        super("csv", "csv");
    }

    /**
     * Генерация отчета в формате CSV
     */
    @Override
    public void processReport(String reportUUID, MasterReport report, OutputStream outputStream, Employee user)
            throws ReportProcessingException
    {
        TableModel tableModel = utils.getReportTable(report, user);
        // try-with-resources closes the CSVWriter, which closes the OutputStreamWriter and with it
        // the caller's output stream.
        try (
            CSVWriter writer = new CSVWriter(new OutputStreamWriter(outputStream, Charsets.UTF_8), ';'))
        {
            writeHeader(writer, tableModel);
            for (int row = 0; row < tableModel.getRowCount(); row++)
                writeRow(writer, tableModel, row);
        }
        catch (IOException e)
        {
            throw new FxException(e);
        }
    }

    private void writeHeader(CSVWriter writer, TableModel tableModel)
    {
        String[] line = new String[tableModel.getColumnCount()];
        for (int i = 0; i < tableModel.getColumnCount(); i++)
            line[i] = tableModel.getColumnName(i);
        writer.writeNext(line);
    }

    private void writeRow(CSVWriter writer, TableModel tableModel, int rowIndex)
    {
        String[] line = new String[tableModel.getColumnCount()];
        for (int i = 0; i < tableModel.getColumnCount(); i++)
        {
            Object val = tableModel.getValueAt(rowIndex, i);
            // Only java.util.Date values and their subclasses are date-formatted; the time zone is
            // read again for each date cell.
            if (val instanceof Date)
            {
                line[i] = formatters.formatDateTime((Date)val, timeZoneUtils.getCurrentTimeZone().getID(),
                    "dd.MM.yyyy HH:mm:ss");
            }
            else
            {
                line[i] = StringUtilities.toString(val);
            }
        }
        writer.writeNext(line);
    }
}
