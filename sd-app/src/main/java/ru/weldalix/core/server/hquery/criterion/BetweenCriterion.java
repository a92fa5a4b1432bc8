/*
 * Renders 'property BETWEEN :left AND :right' with two named parameters and binds both bounds
 * afterwards. append must run before setParameters, because the parameter names are assigned only
 * in append.
 */
package ru.weldalix.core.server.hquery.criterion;

import org.hibernate.Query;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.impl.ParameterNameGenerator;

public class BetweenCriterion extends AbstractHCriterion
{

    private static final String BETWEEN = " BETWEEN ";
    private static final String AND = " AND ";

    private final HColumn _property;
    private final Object _left;
    private final Object _right;
    private String _leftName;
    private String _rightName;

    public BetweenCriterion(HColumn property, Object left, Object right)
    {
        _property = property;
        _left = left;
        _right = right;
    }

    @Override
    public void append(StringBuilder sb, ParameterNameGenerator parameterCounter)
    {
        // The left name is drawn first, so if the generator yields n1 and then n2, the text reads
        // 'prop BETWEEN :n1 AND :n2', binding _left to n1 and _right to n2.
        _leftName = parameterCounter.nextName();
        _rightName = parameterCounter.nextName();

        sb.append(_property);
        sb.append(BETWEEN).append(':').append(_leftName);
        sb.append(AND).append(':').append(_rightName);
    }

    @Override
    public void setParameters(Query q)
    {
        q.setParameter(_leftName, _left);
        q.setParameter(_rightName, _right);
    }
}
