/*
 * Excludes property values selected by a sub-criteria by rendering 'property NOT IN (subquery
 * HQL)'. The inherited setParameters binds the sub-criteria's parameters, and a hierarchical
 * sub-criteria is rejected both at construction and at append.
 */
package ru.weldalix.core.server.hquery.criterion;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.impl.ParameterNameGenerator;

/**
 * Подзапрос для фильтрации where not in (subQuery)
 * BaseUUID in/not in (Select ...)
 *
 */
public class NotInSubquery extends AbstractSubCriteriaHCriterion
{
    private HColumn _property;
    public NotInSubquery(HCriteria subCriteria, HColumn property)
    {
        super(subCriteria);
        _property = property;
    }

    public void append(StringBuilder sb, ParameterNameGenerator parameterCounter)
    {
        verify();

        sb.append(_property);
        sb.append(" NOT IN (");
        // The sub-criteria's HQL is inlined as text, not bound as a parameter.
        sb.append(subCriteria.generateHQL());
        sb.append(')');
    }

    public String toString()
    {
        return _property + " not in (" + subCriteria.toVerbosString() + ")";
    }
}
