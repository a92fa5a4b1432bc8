package ru.weldalix.reports.server.parameters;

import java.util.Collection;

import org.pentaho.reporting.engine.classic.core.parameters.ParameterDefinitionEntry;

import ru.weldalix.reports.shared.ReportParameter;

/**
 * Поставщик описаний параметров одного типа.<br>
 */
public interface ParameterDefinitionsProvider
{
    /**
     * Возвращает описатели параметров для заданного значения параметра.<br>
     *
     * @param parameter отчёт параметра для генерации описателей.
     * @return список описателей параметров.
     */
    public Collection<ParameterDefinitionEntry> getParameterDefinitions(ReportParameter parameter);
}
