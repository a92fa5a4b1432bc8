package ru.weldalix.core.server.hquery.criterion;

import org.hibernate.Query;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.impl.ParameterNameGenerator;

/**
 * Класс для сравнения значения поля с определенным диапазоном. В терминах HQL это выглядит как: value1 > имя_поля <
 * value2
 *
 */
public class RangeCriterion extends AbstractHCriterion
{
    /** Минимальное значение диапазона */
    private Object minValue = null;

    /**
     * Максимальное значение диапазона
     */
    private Object maxValue = null;

    /**
     * Имя поля, по значению которого происходит сравнение
     */
    private HColumn property = null;
    /**
     * Строгость диапазона. Если строгость = true, то выбираются записи в которых area <= value, иначе area < value
     */
    private boolean strictMode = true;

    /**
     * Уникальное имя минимального значения диапазона (нужно для HQL запроса)
     */
    private String minValueName;

    /**
     * Уникальное имя максимального значения диапазона (нужно для HQL запроса)
     */
    private String maxValueName;

    private static final String AND = " AND ";
    private static final String TRUE_CONDITION = " 1=1 ";

    /**
     * Класс для сравнения значения поля с определенным диапазоном.
     *
     * @param property - имя поля, по значению которого будет произведена выборка
     * @param minValue - минимальное значение диапазона
     * @param maxValue - максимальное значение диапазона
     * @param strictMode - строгость диапазона. Если строгость = true, то выбираются записи в которых area <= value,
     *            иначе area < value
     */
    public RangeCriterion(HColumn property, Object minValue, Object maxValue, boolean strictMode)
    {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.property = property;
        this.strictMode = strictMode;
    }

    public void append(StringBuilder sb, ParameterNameGenerator parameterCounter)
    {
        // Both names are always generated, even for a null bound, so the counter advances by two
        // on every call.
        minValueName = parameterCounter.nextName();
        maxValueName = parameterCounter.nextName();

        sb.append(" ( ");

        if (isMinValue())
        {
            sb.append(property);
            sb.append('>');

            if (strictMode)
            {
                sb.append('=');
            }

            sb.append(':');
            sb.append(minValueName);
            sb.append(' ');
        }

        // AND is written only when both bounds are present, so a single bound yields no dangling
        // operator.
        if (isMinValue() && isMaxValue())
        {
            sb.append(AND);
        }

        if (isMaxValue())
        {
            sb.append(property);
            sb.append('<');

            if (strictMode)
            {
                sb.append('=');
            }

            sb.append(':');
            sb.append(maxValueName);
        }

        // With both bounds null the group reads "( 1=1 )", which matches every row.
        if (!isMinValue() && !isMaxValue())
        {
            sb.append(TRUE_CONDITION);
        }

        sb.append(" ) ");
    }

    @Override
    public void setParameters(Query q)
    {
        // A null bound has no placeholder in the HQL, so binding it would use a name that does not
        // appear in the query.
        if (isMinValue())
            q.setParameter(minValueName, minValue);

        if (isMaxValue())
            q.setParameter(maxValueName, maxValue);
    }

    private boolean isMaxValue()
    {
        return maxValue != null;
    }

    private boolean isMinValue()
    {
        return minValue != null;
    }
}
