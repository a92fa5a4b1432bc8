package ru.weldalix.core.server.hquery.criterion;

import com.google.common.collect.Lists;

import java.util.List;

import org.hibernate.Query;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.impl.ParameterNameGenerator;

/**
 * Matches when the collection property contains at least one of the given values.
 */
public class ContainsAnyCriterion extends AbstractHCriterion
{
    private final HColumn property;
    private final List<?> values;
    private final List<String> valueNames = Lists.newArrayList();

    public ContainsAnyCriterion(HColumn property, List<?> values)
    {
        this.property = property;
        this.values = values;
    }

    /**
     * Генерирует часть HQL-запроса для фильтрации по коллекции вида
     * (:pN IN elements("поле") or :pN+1 IN elements("поле") or ...)
     *
     * @param sb - строка
     * @param parameterCounter - указатель на параметр
     */
    public void append(StringBuilder sb, ParameterNameGenerator parameterCounter)
    {
        // Names from an earlier append are dropped, so a repeated append rebinds only the names of
        // the latest HQL.
        valueNames.clear();
        sb.append('(');
        // With an empty list no value can be contained, so a condition that never holds is appended.
        if (values.isEmpty())
        {
            sb.append("1=0");
        }
        for (int i = 0; i < values.size(); i++)
        {
            if (i != 0)
            {
                sb.append(" or ");
            }
            String valueName = parameterCounter.nextName();
            // Name i lines up with value i, which setParameters relies on when it binds by index.
            valueNames.add(valueName);
            sb.append(':');
            sb.append(valueName);
            sb.append(" IN elements(");
            sb.append(property);
            sb.append(')');
        }
        sb.append(')');
    }

    @Override
    public void setParameters(Query q)
    {
        for (int i = 0; i < valueNames.size(); i++)
        {
            //приводим к строке, чтобы HQL понимал
            q.setParameter(valueNames.get(i), values.get(i).toString());
        }
    }

    @Override
    public String toString()
    {
        return property + " contains any of (" + values + ")";
    }
}
