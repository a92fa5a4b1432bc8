/*
 * Fills a table model from stored report data in three steps: columns, then rows cell by cell,
 * then the report parameter values. The parameter values go through the storage utilities for
 * cloning and post-processing.
 */
package ru.weldalix.reports.server.objects.mapper;

import java.util.Vector;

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
 * Делегта для конвертации ReportData в tableModel
 * 
 */
@Component
public class ReportDataToTableMapper extends AbstractMapper<ReportData, TableModelWrapper>
{

    @Inject
    ReportsStorageUtils utils;

    public ReportDataToTableMapper()
    {
        super(ReportData.class, TableModelWrapper.class);
    }

    @Override
    public void transform(ReportData from, TableModelWrapper to, @Nullable DtoProperties properties)
    {
        // Columns must come first because setRow sizes and reads each row by the current column
        // count.
        setColumns(from, to);
        setRows(from, to);
        setValues(from, to);
    }

    private void setColumns(ReportData from, TableModelWrapper to)
    {
        to.addColumns(from.getColumns());
    }

    private void setRow(ReportTableRow row, TableModelWrapper to)
    {
        @SuppressWarnings({"rawtypes"})
        Vector rowData = new Vector(to.getColumnCount());
        // Copies exactly getColumnCount cells by position: with 3 columns cells 0 to 2 are taken
        // and any extra cells are dropped, while a row with fewer cells throws
        // IndexOutOfBoundsException.
        for (int columnIndex = 0; columnIndex < to.getColumnCount(); columnIndex++)
        {
            rowData.add(row.getValues().get(columnIndex));
        }
        to.addRow(rowData);
    }

    private void setRows(ReportData from, TableModelWrapper to)
    {
        for (ReportTableRow row : from.getRows())
        {
            setRow(row, to);
        }
    }

    private void setValues(ReportData from, TableModelWrapper to)
    {
        // Values taken through cloneValues are set first, then afterDeserialize and
        // swapUuidToDtObject run on the table in that order.
        to.setReportValues(utils.cloneValues(from));
        utils.afterDeserialize(to);
        utils.swapUuidToDtObject(to);
    }

}
