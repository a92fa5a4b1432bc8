/*
 * Restricts a property to the values selected by a sub-criteria by rendering 'property IN
 * (subquery HQL)'. It takes no parameter names of its own; the inherited setParameters binds those
 * of the sub-criteria.
 */
package ru.weldalix.core.server.hquery.criterion;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.impl.ParameterNameGenerator;

/**
 * Подзапрос для фильтрации where in (subQuery)
 * BaseUUID in/not in (Select ...)
 *
 */
public class InSubquery extends AbstractSubCriteriaHCriterion
{
    private HColumn _property;
    public InSubquery(HCriteria subCriteria, HColumn property)
    {
        super(subCriteria);
        _property = property;
    }

    public void append(StringBuilder sb, ParameterNameGenerator parameterCounter)
    {
        // Throws IllegalStateException if the sub-criteria is hierarchical.
        verify();

        sb.append(_property);
        sb.append(" IN (");
        sb.append(subCriteria.generateHQL());
        sb.append(')');
    }

    public String toString()
    {
        return _property + " in (" + subCriteria.toVerbosString() + ")";
    }
}
