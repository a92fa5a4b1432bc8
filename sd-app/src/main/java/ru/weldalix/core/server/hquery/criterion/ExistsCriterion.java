/*
 * Wraps the HQL generated by the sub-criteria in an exists (...) clause. The inherited
 * setParameters binds the sub-criteria's parameters into the outer query.
 */
package ru.weldalix.core.server.hquery.criterion;

import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.impl.ParameterNameGenerator;

/**
 * Выбор объектов для которых в указанной связи есть хоть один факт
 */
public class ExistsCriterion extends AbstractSubCriteriaHCriterion
{

    public ExistsCriterion(HCriteria subCriteria)
    {
        super(subCriteria);
    }

    @Override
    public void append(StringBuilder sb, ParameterNameGenerator parameterCounter)
    {
        // Checks again at render time, so a hierarchical sub-criteria throws here as well as in
        // the constructor.
        verify();
        sb.append(" exists (");
        sb.append(subCriteria.generateHQL());
        sb.append(')');
    }

    @Override
    public String toString()
    {
        return "exists (" + subCriteria.toVerbosString() + ")";
    }

}
