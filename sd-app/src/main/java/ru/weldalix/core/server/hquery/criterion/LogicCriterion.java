/*
 * Joins several criteria with one shared operator string. Rendering, parameter binding and
 * afterQuery are each forwarded to the children in array order, so parameter names are drawn in
 * the same order the children appear in the HQL.
 */
package ru.weldalix.core.server.hquery.criterion;

import com.google.common.base.Joiner;

import org.hibernate.Query;
import org.hibernate.Session;

import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.impl.ParameterNameGenerator;

/**
 * Конкатенация некоторого количества критериев посредством логического оператора AND или OR
 *
 */
public class LogicCriterion extends AbstractHCriterion
{

    private final HCriterion[] criterions;
    private final String op;

    public LogicCriterion(String op,  HCriterion... criterions)
    {
        this.criterions = criterions;
        this.op = op;
    }

    @Override
    public void afterQuery(Session session)
    {
        for (HCriterion cri : criterions)
        {
            cri.afterQuery(session);
        }
    }

    @Override
    public void append(StringBuilder sb, ParameterNameGenerator parameterCounter)
    {
        // A single child is rendered bare, with no parentheses and no operator.
        if (criterions.length == 1)
        {
            criterions[0].append(sb, parameterCounter);
            return;
        }

        sb.append('(');
        for (int i = 0; i < criterions.length;)
        {
            HCriterion cri = criterions[i++];
            cri.append(sb, parameterCounter);
            if (i < criterions.length)
            {
                // The operator goes only between children, so three children give '(a op b op c)'.
                // op is inserted verbatim, so it must carry its own surrounding spaces.
                sb.append(op);
            }
        }
        sb.append(')');
    }

    @Override
    public void setParameters(Query q)
    {
        for (HCriterion cri : criterions)
        {
            cri.setParameters(q);
        }
    }

    public String toString()
    {
        return "(" + Joiner.on(op).join(criterions)+ ")";
    }
}
