// Stand-in for the Pentaho Reporting class ReportParameterValues: the values given to the parameters of a
// report.
package org.pentaho.reporting.engine.classic.core.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.pentaho.reporting.engine.classic.core.DataRow;

/**
 * Значения параметров отчёта по именам.
 */
public class ReportParameterValues implements DataRow
{
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void put(String name, Object value)
    {
        values.put(name, value);
    }

    public boolean containsKey(String name)
    {
        return values.containsKey(name);
    }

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
}
