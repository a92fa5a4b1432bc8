/*
 * Negates one wrapped criterion by rendering 'not (' plus its HQL plus ')'. Parameter binding and
 * afterQuery pass straight through to it, so the wrapped criterion's parameter names stay valid.
 */
package ru.weldalix.core.server.hquery.criterion;

import org.hibernate.Query;
import org.hibernate.Session;

import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.impl.ParameterNameGenerator;

/**
 * Критерий для инвертирования (отрицания) проверки значения свойства
 *
 */
public class NotCriterion extends AbstractHCriterion
{
    private final HCriterion criteria;

    public NotCriterion(HCriterion criteria)
    {
          this.criteria = criteria;
    }

    @Override
    public void afterQuery(Session session)
    {
        this.criteria.afterQuery(session);
    }

    public void append(StringBuilder sb, ParameterNameGenerator parameterCounter)
    {
        // The parentheses make the negation cover the whole wrapped expression.
        sb.append("not (");
        this.criteria.append(sb, parameterCounter);
        sb.append(')');
    }

    @Override
    public void setParameters(Query q)
    {
        criteria.setParameters(q);
    }

    public String toString()
    {
        return "not (" + criteria + ")";
    }
}
