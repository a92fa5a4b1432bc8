/*
 * Runs named SQL queries for the reporting engine. Query texts are registered with setQuery.
 * executeQuery replaces each ${name} placeholder with JDBC parameter marks and collects the
 * matching values from the data row in the same order. It then runs the prepared statement on a
 * new connection and copies every row into a table model whose columns are the result labels.
 * Parameter values are only bound; the SQL text receives marks or the word NULL.
 */
package ru.weldalix.reports.engine.classic.core.modules.misc.datafactory.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.pentaho.reporting.engine.classic.core.DataFactory;
import org.pentaho.reporting.engine.classic.core.DataRow;
import org.pentaho.reporting.engine.classic.core.ReportDataFactoryException;
import org.pentaho.reporting.engine.classic.core.modules.misc.datafactory.sql.ConnectionProvider;

/**
 * Источник данных отчёта на SQL: именованные запросы шаблона.
 * <p>
 * Параметры отчёта подставляются в текст запроса как ${имя} и передаются в JDBC как параметры запроса;
 * список значений (массив или коллекция) раскрывается в "?, ?, ...".
 */
public class SQLReportDataFactory implements DataFactory
{
    /**
     * Group 1 is the name between ${ and }; for example "id = ${orderId}" gives "orderId". A name
     * cannot contain a closing brace.
     */
    private static final Pattern PARAMETER = Pattern.compile("\\$\\{([^}]+)\\}");

    private final ConnectionProvider connectionProvider;
    /** Имя запроса - текст SQL. */
    private final Map<String, String> queries = new LinkedHashMap<String, String>();

    public SQLReportDataFactory(ConnectionProvider connectionProvider)
    {
        this.connectionProvider = connectionProvider;
    }

    public void setQuery(String name, String sql)
    {
        queries.put(name, sql);
    }

    @Nullable
    public String getQuery(String name)
    {
        return queries.get(name);
    }

    @Override
    public boolean isQueryExecutable(String query, @Nullable DataRow parameters)
    {
        // Only names registered with setQuery count as executable, and the parameters are not
        // looked at.
        return queries.containsKey(query);
    }

    @Override
    public TableModel queryData(String query, DataRow parameters) throws ReportDataFactoryException
    {
        return executeQuery(query, parameters);
    }

    /**
     * Выполняет именованный запрос и возвращает его результат.
     */
    protected DefaultTableModel executeQuery(String query, DataRow parameters) throws ReportDataFactoryException
    {
        String sql = queries.get(query);
        if (sql == null)
        {
            throw new ReportDataFactoryException("Unknown query " + query);
        }
        List<Object> values = new ArrayList<Object>();
        StringBuffer statement = new StringBuffer();
        Matcher matcher = PARAMETER.matcher(sql);
        while (matcher.find())
        {
            Object value = parameters.get(matcher.group(1));
            // Arrays and collections are expanded into item lists; any other value, null included,
            // is bound as a single parameter.
            Collection<?> items = value instanceof Object[] ? Arrays.asList((Object[])value)
                    : value instanceof Collection ? (Collection<?>)value : null;
            StringBuilder marks = new StringBuilder();
            if (items == null)
            {
                marks.append('?');
                values.add(value);
            }
            else if (items.isEmpty())
            {
                // An empty list becomes the literal NULL, so "x IN (${ids})" turns into "x IN
                // (NULL)", which matches no row, instead of the invalid "IN ()".
                marks.append("NULL");
            }
            else
            {
                for (Object item : items)
                {
                    // Example: a list of three ids produces "?, ?, ?" and adds the three items to
                    // values in order, so mark positions line up with the values list.
                    marks.append(marks.length() > 0 ? ", ?" : "?");
                    values.add(item);
                }
            }
            // appendReplacement copies the text before the match and then the marks, and
            // appendTail after the loop adds the SQL that follows the last placeholder.
            matcher.appendReplacement(statement, marks.toString());
        }
        matcher.appendTail(statement);

        // try-with-resources closes the statement and then the connection, also when an exception
        // is thrown.
        try (Connection connection = connectionProvider.createConnection();
                PreparedStatement prepared = connection.prepareStatement(statement.toString()))
        {
            for (int i = 0; i < values.size(); i++)
            {
                Object value = values.get(i);
                // JDBC indexes start at 1. A java.util.Date that is not a java.sql.Date is sent as
                // a Timestamp built from its milliseconds, which keeps the time of day;
                // java.sql.Date values pass through unchanged.
                prepared.setObject(i + 1, value instanceof Date && !(value instanceof java.sql.Date)
                        ? new Timestamp(((Date)value).getTime()) : value);
            }
            try (ResultSet result = prepared.executeQuery())
            {
                ResultSetMetaData meta = result.getMetaData();
                DefaultTableModel table = new DefaultTableModel();
                for (int column = 1; column <= meta.getColumnCount(); column++)
                {
                    // Column labels reflect SQL aliases, so "SELECT id AS orderId" gives a column
                    // named orderId.
                    table.addColumn(meta.getColumnLabel(column));
                }
                while (result.next())
                {
                    Vector<Object> row = new Vector<Object>();
                    for (int column = 1; column <= meta.getColumnCount(); column++)
                    {
                        // Each result row becomes one vector of getObject values in column order;
                        // an empty result gives a table with columns and no rows.
                        row.add(result.getObject(column));
                    }
                    table.addRow(row);
                }
                return table;
            }
        }
        catch (SQLException e)
        {
            // Any SQLException from connecting, binding or reading is wrapped with the query name,
            // and the original exception is kept as the cause.
            throw new ReportDataFactoryException("Failed to run query " + query + ": " + e.getMessage(), e);
        }
    }
}
