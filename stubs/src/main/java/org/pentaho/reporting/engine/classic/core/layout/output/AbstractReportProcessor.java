// Stand-in for the Pentaho Reporting class AbstractReportProcessor: runs a report (query, functions,
// grouping) and hands the laid-out page to an output processor.
package org.pentaho.reporting.engine.classic.core.layout.output;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.table.TableModel;

import org.pentaho.reporting.engine.classic.core.DataRow;
import org.pentaho.reporting.engine.classic.core.MasterReport;
import org.pentaho.reporting.engine.classic.core.ReportDataFactoryException;
import org.pentaho.reporting.engine.classic.core.ReportProcessingException;
import org.pentaho.reporting.engine.classic.core.event.ReportEvent;
import org.pentaho.reporting.engine.classic.core.function.AbstractFunction;
import org.pentaho.reporting.engine.classic.core.layout.model.LogicalPageBox;
import org.pentaho.reporting.engine.classic.core.parameters.DefaultParameterContext;
import org.pentaho.reporting.engine.classic.core.parameters.ParameterDefinitionEntry;

/**
 * Выполняет отчёт: запрос данных, функции, группировка; свёрстанную страницу отдаёт выводу.
 * <p>
 * Колонки, поле которых - имя функции, заполняются в итоговых строках (в конце каждой группы и отчёта).
 */
public abstract class AbstractReportProcessor
{
    private final MasterReport report;
    private final OutputProcessor outputProcessor;

    protected AbstractReportProcessor(MasterReport report, OutputProcessor outputProcessor)
    {
        if (report == null || outputProcessor == null)
        {
            throw new NullPointerException();
        }
        this.report = report;
        this.outputProcessor = outputProcessor;
    }

    public MasterReport getReport()
    {
        return report;
    }

    public OutputProcessor getOutputProcessor()
    {
        return outputProcessor;
    }

    /**
     * The whole report becomes a single logical page that is handed once to processContent in this
     * stub; the library lays out the report bands, splits them into many logical pages and passes
     * each page to the output processor.
     */
    public void processReport() throws ReportProcessingException
    {
        DataRow parameters = getParameters();
        TableModel data = report.getDataFactory().queryData(report.getQuery(), parameters);

        Map<String, String> columns = new LinkedHashMap<String, String>(report.getColumns());
        if (columns.isEmpty())
        {
            for (int i = 0; i < data.getColumnCount(); i++)
            {
                columns.put(data.getColumnName(i), data.getColumnName(i));
            }
        }
        Map<String, AbstractFunction> functions = new LinkedHashMap<String, AbstractFunction>();
        for (AbstractFunction function : report.getExpressions())
        {
            if (function != null)
            {
                functions.put(function.getName(), function);
            }
        }
        boolean hasSummary = false;
        for (String field : columns.keySet())
        {
            hasSummary |= functions.containsKey(field) && findColumn(data, field) < 0;
        }

        LogicalPageBox page = new LogicalPageBox(report.getName(),
                columns.values().toArray(new String[columns.size()]),
                report.getReportEnvironment().getTimeZone());
        for (Map.Entry<String, String> line : report.getValueLines().entrySet())
        {
            AbstractFunction function = functions.get(line.getKey());
            page.addHeaderLine(line.getValue(),
                    function != null ? function.getValue() : parameters.get(line.getKey()));
        }

        // Functions here receive only reportInitialized, groupStarted and itemsAdvanced; in the
        // library they also get events such as reportStarted, itemsFinished, groupFinished and
        // reportFinished.
        for (AbstractFunction function : functions.values())
        {
            function.reportInitialized(new ReportEvent(parameters));
        }
        String groupField = report.getGroupField();
        Object group = null;
        for (int row = 0; row < data.getRowCount(); row++)
        {
            DataRow dataRow = new RowDataRow(data, row, parameters);
            Object rowGroup = groupField != null ? dataRow.get(groupField) : null;
            if (groupField != null && (row == 0 || !Objects.equals(group, rowGroup)))
            {
                if (row > 0 && hasSummary)
                {
                    page.addRow(summaryRow(columns, data, functions), true);
                }
                for (AbstractFunction function : functions.values())
                {
                    function.groupStarted(new ReportEvent(dataRow));
                }
                group = rowGroup;
            }
            for (AbstractFunction function : functions.values())
            {
                function.itemsAdvanced(new ReportEvent(dataRow));
            }
            List<Object> cells = new ArrayList<Object>();
            for (String field : columns.keySet())
            {
                cells.add(dataRow.get(field));
            }
            page.addRow(cells.toArray(), false);
        }
        if (hasSummary)
        {
            page.addRow(summaryRow(columns, data, functions), true);
        }

        try
        {
            outputProcessor.processContent(page);
            outputProcessor.processingFinished();
        }
        catch (ContentProcessingException e)
        {
            throw new ReportProcessingException("Failed to write the report: " + e.getMessage(), e);
        }
    }

    /**
     * Освобождает ресурсы обработки.
     */
    public void close()
    {
        // обработка не держит ресурсов после processReport
    }

    /**
     * Значения параметров: заданные значения, иначе значения по умолчанию из описаний.
     */
    private DataRow getParameters() throws ReportProcessingException
    {
        DefaultParameterContext context = new DefaultParameterContext(report);
        final Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (ParameterDefinitionEntry entry : report.getParameterDefinition().getParameterDefinitions())
        {
            try
            {
                values.put(entry.getName(), entry.getDefaultValue(context));
            }
            catch (ReportDataFactoryException e)
            {
                throw new ReportProcessingException("Can't compute parameter " + entry.getName(), e);
            }
        }
        for (String name : report.getParameterValues().getColumnNames())
        {
            values.put(name, report.getParameterValues().get(name));
        }
        return new DataRow()
        {
            @Override
            public Object get(String name)
            {
                return values.get(name);
            }

            @Override
            public String[] getColumnNames()
            {
                return values.keySet().toArray(new String[values.size()]);
            }
        };
    }

    private static Object[] summaryRow(Map<String, String> columns, TableModel data,
            Map<String, AbstractFunction> functions)
    {
        List<Object> cells = new ArrayList<Object>();
        for (String field : columns.keySet())
        {
            AbstractFunction function = functions.get(field);
            cells.add(function != null && findColumn(data, field) < 0 ? function.getValue() : null);
        }
        return cells.toArray();
    }

    private static int findColumn(TableModel data, String name)
    {
        for (int i = 0; i < data.getColumnCount(); i++)
        {
            if (name.equalsIgnoreCase(data.getColumnName(i)))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Строка данных: колонки таблицы, а при их отсутствии - параметры отчёта.
     */
    private static class RowDataRow implements DataRow
    {
        private final TableModel data;
        private final int row;
        private final DataRow parameters;

        RowDataRow(TableModel data, int row, DataRow parameters)
        {
            this.data = data;
            this.row = row;
            this.parameters = parameters;
        }

        @Override
        public Object get(String name)
        {
            int column = findColumn(data, name);
            return column >= 0 ? data.getValueAt(row, column) : parameters.get(name);
        }

        @Override
        public String[] getColumnNames()
        {
            String[] names = new String[data.getColumnCount()];
            for (int i = 0; i < names.length; i++)
            {
                names[i] = data.getColumnName(i);
            }
            return names;
        }
    }
}
