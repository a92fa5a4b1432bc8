/*
 * Tests whether one bound value is in a collection property by rendering ':param IN
 * elements(property)'. The name generated in append is the one setParameters binds, so append must
 * be called first.
 */
package ru.weldalix.core.server.hquery.criterion;

import org.hibernate.Query;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.impl.ParameterNameGenerator;

/**
 * Критерий для определения вхождения в коллекцию
 *
 */
public class InElementsCriterion extends AbstractHCriterion
{
    private final HColumn _property;
    private final Object _value;
    private String _valueName;

    public InElementsCriterion(HColumn property, Object value)
    {
          _property = property;
          _value = value;
    }

    public void append(StringBuilder sb, ParameterNameGenerator parameterCounter)
    {
        // The name is drawn anew on each append. The value itself never appears in the HQL text,
        // only its parameter name.
        _valueName = parameterCounter.nextName();

        sb.append(':');
        sb.append(_valueName);
        sb.append(" IN elements(");
        sb.append(_property);
        sb.append(')');
    }

    @Override
    public void setParameters(Query q)
    {
        q.setParameter(_valueName, _value);
    }

    public String toString()
    {
        return _value + " in elements (" + _property + ")";
    }
}
