/*
 * Copies a table model into report data in three steps: column names, then every cell row by row,
 * then the report parameter values.
 */
package ru.weldalix.reports.server.objects.mapper;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.reports.server.objects.ReportData;
import ru.weldalix.reports.server.objects.ReportTableRow;
import ru.weldalix.reports.server.script.TableModelWrapper;
import ru.weldalix.reports.server.spi.ReportsStorageUtils;

/**
 * Делегта для конвертации tableModel в ReportData
 *
 */
@Component
public class TableToReportDataMapper extends AbstractMapper<TableModelWrapper, ReportData>
{

    @Inject
    ReportsStorageUtils utils;
    
    public TableToReportDataMapper()
    {
        super(TableModelWrapper.class, ReportData.class);
    }

    @Override
    public void transform(TableModelWrapper from, ReportData to, @Nullable DtoProperties properties)
    {
        // Columns and rows are both read from the table, so each stored row gets exactly
        // getColumnCount cells in column order, matching the column list.
        setColumns(from, to);
        setRows(from, to);
        setReportValues(from, to);
    }

    private void setColumns(TableModelWrapper from, ReportData to)
    {
        for (int index = 0; index < from.getColumnCount(); index++)
        {
            to.addColumn(from.getColumnName(index));
        }
    }

    private void setReportValues(TableModelWrapper from, ReportData to)
    {
        // Parameter values pass through cloneValues before being stored in the data.
        to.setReportValues(utils.cloneValues(from));
    }

    /**
     * Builds one row per table row; for a 2x3 table, rows 0 and 1 each get cells from columns 0, 1
     * and 2, nulls included.
     */
    private void setRow(TableModelWrapper from, ReportData to, int rowIndex)
    {
        ReportTableRow row = new ReportTableRow();
        for (int columnIndex = 0; columnIndex < from.getColumnCount(); columnIndex++)
        {
            row.addValue(from.getValueAt(rowIndex, columnIndex));
        }
        to.addRow(row);
    }

    private void setRows(TableModelWrapper from, ReportData to)
    {
        for (int index = 0; index < from.getRowCount(); index++)
        {
            setRow(from, to, index);
        }
    }

}
