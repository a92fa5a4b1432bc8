/*
 * Tests whether a single bound value belongs to a collection property by rendering ':param IN
 * elements(collection)'. append assigns the parameter name and setParameters binds the value under
 * it, so append must come first.
 */
package ru.weldalix.core.server.hquery.criterion;

import org.hibernate.Query;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.impl.ParameterNameGenerator;

/**
 * Критерий для определения вхождения в коллекцию
 *
 */
@Deprecated
//используйте InElementsCriterion
public class ContainsCriterion extends AbstractHCriterion
{
    private final Object value;
    private final HColumn property;
    private String valueName;

    public ContainsCriterion(HColumn property, Object value)
    {
          this.property = property;
          this.value = value;
    }

    public void append(StringBuilder sb, ParameterNameGenerator parameterCounter)
    {
        // A fresh name is drawn on every append, so rendering again replaces the name that the
        // next setParameters call uses.
        valueName = parameterCounter.nextName();

        sb.append(':');
        sb.append(valueName);
        sb.append(" IN elements(");
        sb.append(property);
        sb.append(')');
    }

    @Override
    public void setParameters(Query q)
    {
        q.setParameter(valueName, value);
    }

    public String toString()
    {
        return value + " in elements(" + property + ')';
    }
}
