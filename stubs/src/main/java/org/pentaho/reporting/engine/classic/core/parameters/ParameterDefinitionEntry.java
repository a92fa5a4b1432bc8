// Stand-in for the Pentaho Reporting class ParameterDefinitionEntry: the description of one report parameter.
package org.pentaho.reporting.engine.classic.core.parameters;

import org.pentaho.reporting.engine.classic.core.ReportDataFactoryException;

/**
 * Описание параметра отчёта.
 */
public interface ParameterDefinitionEntry
{
    String getName();

    Class<?> getValueType();

    Object getDefaultValue(DefaultParameterContext context) throws ReportDataFactoryException;
}
