/*
 * Reads data from contexts on the connected monitoring server. It expands comma-separated path
 * masks into sorted, unique paths, and reads a context's status code. Values are read by key,
 * either as a bean property through reflection or as a field of a context variable. Queries are
 * run by rendering a template with the context name and calling the root context's executeQuery
 * function through the connection manager. The result is reduced to a single value or joined text.
 */
package ru.weldalix.monitoring.server;

import com.google.common.base.Functions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.tibbo.aggregate.common.context.Context;
import com.tibbo.aggregate.common.context.ContextException;
import com.tibbo.aggregate.common.context.ContextManager;
import com.tibbo.aggregate.common.context.ContextUtils;
import com.tibbo.aggregate.common.datatable.DataRecord;
import com.tibbo.aggregate.common.datatable.DataTable;
import com.tibbo.aggregate.common.datatable.DataTableUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.commons.server.utils.ReflectionTools;
import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.server.script.ScriptService;

@Component
public class SDContextUtils
{
    public static final String MASKS_DELIMITER = ",";
    public static final String TYPE_VARIABLE = "genericProperties.type";
    private static final String CONTEXT_NAME = "context";
    public static final String NAME_SEPARATOR = ".";
    public static final String VALUE_SEPARATOR = ";";

    @Inject
    NetworkManagerConfiguration configuration;

    @Inject
    ScriptService scriptService;

    @Inject
    MonitoringConnectionManager connectionManager;

    public List<String> expandMaskToPaths(String pathMask, ContextManager contextManager)
    {
        // A tree set removes paths matched by more than one mask and keeps the result sorted.
        Set<String> paths = Sets.newTreeSet();
        for (String oneMask : StringUtilities.splitByDelimiters(pathMask, MASKS_DELIMITER))
            paths.addAll(ContextUtils.expandMaskToPaths(oneMask, contextManager));
        return Lists.newArrayList(paths);
    }

    public int getContextStatus(Context context) throws ContextException
    {
        // Reads the status field from the first record of the contextStatus variable, and throws
        // ContextException if it cannot be read.
        return context.getVariable("contextStatus").rec().getInt("status");
    }

    public Object getValueByKey(Context context, String key)
    {
        // A key without a dot, such as "name", is read as a bean property when the context has
        // one. A dotted key, such as "status.value", or a missing property falls through to the
        // context variables.
        if (isReflectionProperty(key) && ReflectionTools.hasProperty(context, key))
            return getReflectionProperty(context, key);
        else
            try
            {
                return getContextProperty(context, key);
            }
            catch (ContextException e)
            {
                // Wraps the checked exception, because this method declares none.
                throw new AdvImportException(e);
            }
    }

    public boolean isContextSynchronized(Context context) throws ContextException
    {
        final int status = getContextStatus(context);
        return isContextSynchronized(status);
    }

    public boolean isContextSynchronized(int status)
    {
        // 21 is the status code of a synchronized context
        return status == 21;
    }

    public boolean isContextSynchronizedSafe(Context context)
    {
        try
        {
            return isContextSynchronized(context);
        }
        catch (ContextException e)
        {
            // Any failure to read the status counts as not synchronized.
            return false;
        }
    }

    public Object queryData(Context context, String query)
    {
        // Uses the context path as the template's context name.
        return queryData(context.getPath(), query);
    }

    public DataTable queryData(String query)
    {
        DataTable resultTable;
        try
        {
            // Needs a connected controller, since the context manager comes from it.
            ContextManager<? extends Context> contextManager = connectionManager.getContextManager();
            Context root = contextManager.getRoot();
            resultTable = root.callFunction(RootContextConstant.F_EXECUTE_QUERY, query);
        }
        catch (ContextException e)
        {
            // On failure, returns a one-row table holding the error as an HTML paragraph, so
            // callers render the message instead of handling an exception.
            resultTable = DataTableUtils.wrapToTable(
                    Collections.singletonList("<p class=\"error\">" + e.getLocalizedMessage() + "</p>"));
        }

        return resultTable;
    }

    public Object queryData(String contextName, String query)
    {
        Map<String, Object> variables = makeVariablesMap(contextName);
        // The template sees the context name under the variable "context".
        String templatedQuery = scriptService.runTemplate(query, variables);

        DataTable resultTable = queryData(templatedQuery);

        return getResultValue(resultTable);
    }

    private Object getContextProperty(Context context, String key) throws ContextException
    {
        // Only the first two parts are used. "status" reads variable status, field status; "a.b"
        // reads variable a, field b.
        String[] array = StringUtilities.splitByDelimiters(key, NAME_SEPARATOR);
        String name = array[0];
        String field = array.length > 1 ? array[1] : name;
        if (context.getVariableDefinition(name) != null)
        {
            DataTable dataTable = context.getVariable(name);
            if (dataTable.getFormat().hasField(field))
            {
                final List<String> values = Lists.newArrayList();
                // Values from every record are joined with ";", so two records holding 1 and 2
                // give "1;2".
                for (DataRecord record : dataTable.getRecords())
                    values.add(record.getValueAsString(field));
                return ru.weldalix.commons.shared.utils.StringUtilities.join(values, VALUE_SEPARATOR);
            }
        }
        // Returns null when the variable is undefined or has no such field.
        return null;
    }

    private Object getReflectionProperty(Context context, String name)
    {
        if (ReflectionTools.hasProperty(context, name))
            return ReflectionTools.getProperty(context, name);
        else
            return null;
    }

    private Object getResultValue(DataTable resultTable)
    {
        // A single record with a single field yields that raw value; any other shape yields each
        // record's text joined with ";<br />".
        if (resultTable.getRecordCount() == 1 && resultTable.getRecord(0).getFieldCount() == 1)
            return resultTable.getRecord(0).getValue(0);
        else
            return ru.weldalix.commons.shared.utils.StringUtilities.join(resultTable.getRecords(), ";<br />",
                    Functions.toStringFunction());
    }

    private boolean isReflectionProperty(String key)
    {
        // A key with no dot names a bean property.
        return ru.weldalix.commons.shared.utils.StringUtilities.indexOf(key, NAME_SEPARATOR) == -1;
    }

    private Map<String, Object> makeVariablesMap(String contextName)
    {
        Map<String, Object> res = Maps.newHashMap();
        res.put(CONTEXT_NAME, contextName);
        return res;
    }
}
