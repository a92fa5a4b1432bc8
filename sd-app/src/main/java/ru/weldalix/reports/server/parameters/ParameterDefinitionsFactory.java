package ru.weldalix.reports.server.parameters;

import java.util.Collection;

import org.pentaho.reporting.engine.classic.core.parameters.ParameterDefinitionEntry;

import ru.weldalix.reports.shared.ReportParameter;

/**
 * Фабрика описаний параметров отчёта.<br>
 */
public interface ParameterDefinitionsFactory
{
    /**
     * Возвращает коллекцию описателей параметров для заданного
     * параметра отчёта.<br>
     * В простейшем случае возвращается единственное значение.
     * Для более сложных типов может возвращаться несколько,
     * описывающих нужные подзначения.
     *
     * @param parameter параметр для построения описателей.
     * @return коллекцию сгенерированных описателей параметра.
     */
    public Collection<ParameterDefinitionEntry> createParameterDefinitions(ReportParameter parameter);
}
