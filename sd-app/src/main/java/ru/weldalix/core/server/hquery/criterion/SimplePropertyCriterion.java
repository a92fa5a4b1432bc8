/*
 * Builds an HQL condition that compares two columns: the text of the first column, the operator
 * and the text of the second column are written one after another, and no query parameters are
 * used.
 */
package ru.weldalix.core.server.hquery.criterion;

import org.hibernate.Query;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.impl.ParameterNameGenerator;

/**
 * Критерий-выражение, сравнивающий две колонки с помощью заданной операции.
 */
public class SimplePropertyCriterion extends AbstractHCriterion
{
    private final HColumn property1;
    private final String op;
    private final HColumn property2;

    public SimplePropertyCriterion(HColumn property1, String op, HColumn property2)
    {
        super();
        this.property1 = property1;
        this.op = op;
        this.property2 = property2;
    }

    @Override
    public void append(StringBuilder sb, ParameterNameGenerator parameterCounter)
    {
        sb.append(this.property1);
        // The operator is written with no spaces around it, so it must carry its own spacing; for
        // example, columns "obj.a" and "b.c" with operator " = " give "obj.a = b.c".
        sb.append(this.op);
        sb.append(this.property2);
    }

    /**
     * There are no bound values, so the parameter index is passed back unchanged.
     */
    public int setParameters(Query q, int paramIndex)
    {
        return paramIndex;
    }

    @Override
    public String toString()
    {
        return "" + property1 + op + property2;
    }
}
