/*
 * Renders 'property is null' without any bound parameter. The shared postfix constant keeps append
 * and toString producing identical text, and the inherited setParameters and afterQuery are empty.
 */
package ru.weldalix.core.server.hquery.criterion;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.impl.ParameterNameGenerator;

/**
 * Критерий для проверкина является ли поле null
 *
 */
public class IsNullCriterion extends AbstractHCriterion
{
    private static final String IS_NULL_POSTFIX = " is null";
    private final HColumn _property;

    public IsNullCriterion(HColumn property)
    {
          _property = property;
    }

    public void append(StringBuilder sb, ParameterNameGenerator parameterCounter)
    {
        sb.append(_property);
        sb.append(IS_NULL_POSTFIX);
    }

    public String toString()
    {
        return _property + IS_NULL_POSTFIX;
    }
}
