/*
 * Equality condition: a SimpleCriterion fixed to the '=' operator, rendering 'property=:param'
 * with one bound value.
 */
package ru.weldalix.core.server.hquery.criterion;

import ru.weldalix.core.server.hquery.HColumn;

/**
 * Критерий для сравнения на равенство
 *
 */
public class EqualsCriterion extends SimpleCriterion
{
    public EqualsCriterion(HColumn property, Object value)
    {
        super(property, "=", value);
    }
}
