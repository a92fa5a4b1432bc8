// Stand-in for the Pentaho Reporting class MasterReport: a report definition (query, data sources,
// parameters, functions and the plain table layout read from the template).
package org.pentaho.reporting.engine.classic.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.pentaho.reporting.engine.classic.core.function.AbstractFunction;
import org.pentaho.reporting.engine.classic.core.parameters.DefaultParameterDefinition;
import org.pentaho.reporting.engine.classic.core.util.ReportParameterValues;
import org.pentaho.reporting.libraries.base.config.ModifiableConfiguration;
import org.pentaho.reporting.libraries.resourceloader.ResourceManager;

/**
 * Определение отчёта.
 */
public class MasterReport
{
    private String name;
    private String query;
    private DataFactory dataFactory = new CompoundDataFactory();
    private final DefaultParameterDefinition parameterDefinition = new DefaultParameterDefinition();
    private final ReportParameterValues parameterValues = new ReportParameterValues();
    private final List<AbstractFunction> expressions = new ArrayList<AbstractFunction>();
    private final ModifiableConfiguration configuration = new ModifiableConfiguration(
            ClassicEngineBoot.getInstance().getGlobalConfig());
    private ResourceManager resourceManager;
    private final DefaultReportEnvironment reportEnvironment = new DefaultReportEnvironment();
    /** Колонки таблицы: поле - заголовок. */
    private final Map<String, String> columns = new LinkedHashMap<String, String>();
    /** Строки над таблицей: параметр - подпись. */
    private final Map<String, String> valueLines = new LinkedHashMap<String, String>();
    private String groupField;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getQuery()
    {
        return query;
    }

    public void setQuery(String query)
    {
        this.query = query;
    }

    public DataFactory getDataFactory()
    {
        return dataFactory;
    }

    public void setDataFactory(DataFactory dataFactory)
    {
        this.dataFactory = dataFactory;
    }

    public DefaultParameterDefinition getParameterDefinition()
    {
        return parameterDefinition;
    }

    public ReportParameterValues getParameterValues()
    {
        return parameterValues;
    }

    /**
     * The real MasterReport returns an ExpressionCollection here; this stub keeps its functions in
     * a plain list.
     */
    public List<AbstractFunction> getExpressions()
    {
        return expressions;
    }

    public ModifiableConfiguration getConfiguration()
    {
        return configuration;
    }

    public ResourceManager getResourceManager()
    {
        if (resourceManager == null)
        {
            resourceManager = new ResourceManager();
            resourceManager.registerDefaults();
        }
        return resourceManager;
    }

    public void setResourceManager(ResourceManager resourceManager)
    {
        this.resourceManager = resourceManager;
    }

    public DefaultReportEnvironment getReportEnvironment()
    {
        return reportEnvironment;
    }

    /**
     * Columns, value lines and the group field exist only in this stub, which keeps a plain table
     * layout read from its template; the real MasterReport describes layout with bands and groups
     * instead.
     */
    public Map<String, String> getColumns()
    {
        return columns;
    }

    public Map<String, String> getValueLines()
    {
        return valueLines;
    }

    public String getGroupField()
    {
        return groupField;
    }

    public void setGroupField(String groupField)
    {
        this.groupField = groupField;
    }
}
