package ru.weldalix.reports.server.parameters;

import java.util.Collection;
import java.util.Collections;

import org.pentaho.reporting.engine.classic.core.parameters.ParameterDefinitionEntry;
import org.pentaho.reporting.engine.classic.core.parameters.PlainParameter;

import ru.weldalix.reports.shared.ReportParameter;

/**
 * Поставщик описаний простых параметров.<br>
 * К простым относятся строки, числа, даты и т.п. всё, что не
 * требует разворачивания в несколько значений.<br>
 */
public class SimpleParameterDefinitionProvider implements ParameterDefinitionsProvider
{
    /**
     * Создаёт поставщика описаний для простых значений.
     *
     * @param valueType класс значения.
     */
    SimpleParameterDefinitionProvider(Class<?> valueType)
    {
        this.valueType = valueType;
    }

    /**
     * Класс значений.
     */
    Class<?> valueType;

    /**
     * The raw Class cast is needed because PlainParameter takes a typed class and valueType is
     * Class<?>.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Collection<ParameterDefinitionEntry> getParameterDefinitions(ReportParameter parameter)
    {
        PlainParameter entry = new PlainParameter(parameter.getCode(), (Class)this.valueType);
        // The value is passed as is; it is not checked against valueType.
        entry.setDefaultValue(parameter.getValue());
        return Collections.<ParameterDefinitionEntry> singleton(entry);
    }

}
