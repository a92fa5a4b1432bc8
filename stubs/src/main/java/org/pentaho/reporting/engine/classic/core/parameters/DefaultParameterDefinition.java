// Stand-in for the Pentaho Reporting class DefaultParameterDefinition: the list of parameters a report
// declares.
package org.pentaho.reporting.engine.classic.core.parameters;

import java.util.ArrayList;
import java.util.List;

/**
 * Параметры, объявленные отчётом.
 */
public class DefaultParameterDefinition
{
    private final List<ParameterDefinitionEntry> entries = new ArrayList<ParameterDefinitionEntry>();

    public ParameterDefinitionEntry[] getParameterDefinitions()
    {
        return entries.toArray(new ParameterDefinitionEntry[entries.size()]);
    }

    public void addParameterDefinition(ParameterDefinitionEntry entry)
    {
        if (entry == null)
        {
            throw new NullPointerException();
        }
        entries.add(entry);
    }

    public void removeParameterDefinition(ParameterDefinitionEntry entry)
    {
        entries.remove(entry);
    }
}
