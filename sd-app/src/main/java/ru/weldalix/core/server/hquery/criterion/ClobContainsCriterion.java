/*
 * Matches rows whose column contains the bound value as a substring, via instr(column, :param) >
 * 0. append assigns the parameter name that setParameters later binds, so the calls must come in
 * that order.
 */
package ru.weldalix.core.server.hquery.criterion;

import org.hibernate.Query;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.impl.ParameterNameGenerator;

public class ClobContainsCriterion extends AbstractHCriterion
{
    private final HColumn property;
    private Object value;
    private String paramName;

    public ClobContainsCriterion(HColumn property, Object value)
    {
        this.property = property;
        this.value = value;
    }

    @Override
    public void append(StringBuilder sb, ParameterNameGenerator parameterCounter)
    {
        paramName = parameterCounter.nextName();

        // instr yields a position of 1 or more on a match and 0 otherwise.
        sb.append("instr(").append(property).append(", ").append(":").append(paramName).append(" ) > 0");
    }

    @Override
    public void setParameters(Query q)
    {
        q.setParameter(paramName, value);
    }
}
