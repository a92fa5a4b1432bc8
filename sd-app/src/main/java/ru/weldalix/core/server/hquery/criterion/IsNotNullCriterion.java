/*
 * Renders 'property is not null' without parameters, so nothing is drawn from the generator and
 * the inherited setParameters does nothing. toString yields the same text as the HQL.
 */
package ru.weldalix.core.server.hquery.criterion;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.impl.ParameterNameGenerator;

/**
 * Критерий для проверки на null
 *
 */
public class IsNotNullCriterion extends AbstractHCriterion
{
    private static final String IS_NOT_NULL_POSTFIX = " is not null";
    private final HColumn _property;

    public IsNotNullCriterion(HColumn property)
    {
          _property = property;
    }

    public void append(StringBuilder sb, ParameterNameGenerator parameterCounter)
    {
        sb.append(_property);
        sb.append(IS_NOT_NULL_POSTFIX);
    }

    public String toString()
    {
        return _property + IS_NOT_NULL_POSTFIX;
    }
}
