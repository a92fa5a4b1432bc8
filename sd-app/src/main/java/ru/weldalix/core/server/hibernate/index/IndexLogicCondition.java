package ru.weldalix.core.server.hibernate.index;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Логическая комбинация условий для частичного индекса
 */
public final class IndexLogicCondition implements IndexCondition
{
    private List<IndexCondition> conditions;
    private String delimiter;

    /** Возвращает логическое И условий */
    public static IndexCondition and(IndexCondition ... conditions)
    {
        return new IndexLogicCondition(conditions, " AND ");
    }

    /** Возвращает логическое ИЛИ условий */
    public static IndexCondition or(IndexCondition ... conditions)
    {
        return new IndexLogicCondition(conditions, " OR ");
    }

    /** Конструктор */
    private IndexLogicCondition(IndexCondition[] conditions, String delimiter)
    {
        // Copies the array, so later changes to the caller's array do not change the condition.
        this.conditions = Lists.newArrayList(conditions);
        this.delimiter = delimiter;
    }

    @Override
    public String getSql()
    {
        // The joined result is wrapped in parentheses, so nesting "or" inside "and"
        // does not depend on SQL precedence.
        Collection<String> stringConditions = Collections2.transform(conditions, toSql);
        // Joins the children with the delimiter, e.g. and(a, b) gives "(a AND b)".
        return "(" + StringUtilities.join(stringConditions, delimiter) + ")";
    }
}
