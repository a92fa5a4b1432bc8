package ru.weldalix.core.server.hquery.criterion;

import com.google.common.base.Joiner;

import java.util.Collection;

import org.hibernate.Query;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.impl.ParameterNameGenerator;

/**
 * Критерий, аналоги: where in (x, y, z)
 *
 */
public class InCriterion extends AbstractHCriterion
{
    private final HColumn _property;
    private final Object[] _values;
    private String[] _valueNames;

    public InCriterion(HColumn property, Collection<?> values)
    {
        _property = property;
        // The collection is copied into an array at construction, so later changes to the
        // collection do not reach the criterion.
        _values = new Object[values.size()];
        values.toArray(_values);
    }

    public InCriterion(HColumn property, Object[] values)
    {
        _property = property;
        _values = values;
    }

    public void append(StringBuilder sb, ParameterNameGenerator parameterCounter)
    {
        // Names are generated before the empty check, so an empty array still replaces any names
        // left from an earlier append.
        generateValueNamesArray(parameterCounter);

        //Если списоу параметров пуст, то и критерий всегда FALSE, поэтому требуется HQL = '0=1'
        if (0 == _values.length)
        {
            // An empty IN list would not be valid HQL, so an always-false condition stands in;
            // setParameters then binds nothing.
            sb.append("(0 = 1)");
            return;
        }

        sb.append(_property);
        sb.append(" IN(");
        for (int index = 0; index < _values.length; index++)
        {
            if (index > 0)
            {
                sb.append(',');
            }
            sb.append(':');
            sb.append(_valueNames[index]);
        }
        sb.append(')');
    }

    /**
     * Проставляем в запросе все параметры, которые бы подставлены вместо ':'
     */
    @Override
    public void setParameters(Query q)
    {
        for (int i = 0; i < _values.length; i++)
        {
            q.setParameter(_valueNames[i], _values[i]);
        }
    }

    /** При отладке помогет понять на чем споткнулись */
    public String toString()
    {
        return _property + " in (" + Joiner.on(',').join(_values) + ')';
    }

    /**
     * Генерируем массив уникальных имен параметров, которые требуется вставить вместо знаков ":"
     */
    private void generateValueNamesArray(ParameterNameGenerator parameterCounter)
    {
        // One fresh name per value, kept in the same order as the values so setParameters can bind
        // by index.
        _valueNames = new String[_values.length];

        for (int i = 0; i < _values.length; i++)
        {
            _valueNames[i] = parameterCounter.nextName();
        }
    }
}
