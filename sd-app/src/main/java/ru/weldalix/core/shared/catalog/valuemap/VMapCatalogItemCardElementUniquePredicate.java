/*
 * Decides whether a table row clashes with a new row. apply returns true for the new row itself
 * and for any row that differs from it on at least one listed attribute, so a caller that tests
 * all rows learns whether the new row is unique. Nulls and single values are first wrapped as
 * collections, so every attribute is compared as a set of values.
 */
package ru.weldalix.core.shared.catalog.valuemap;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import ru.weldalix.commons.shared.utils.ContainsAnySet;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Инкапсулирует логику проверки уникальности строки.<br>
 * 
 */
public class VMapCatalogItemCardElementUniquePredicate implements Predicate<Map<String, Object>>
{
    private final Map<String, Object> newRow;
    private final Collection<String> sourceAttrs;

    /**
     * Конструктор
     * 
     * @param newRow - новая строка
     * @param sourceAttrs - набор кодов атрибутов на основе которых проверяем
     */
    public VMapCatalogItemCardElementUniquePredicate(Map<String, Object> newRow, Collection<String> sourceAttrs)
    {
        this.newRow = newRow;
        this.sourceAttrs = sourceAttrs;
    }

    /** {@inheritDoc} */
    @Override
    public boolean apply(Map<String, Object> input)
    {
        // The new row always passes against itself, so it may already be among the rows being
        // checked.
        if(ObjectUtils.equals(input, newRow))
        {
            return true;
        }
        for(String attr : sourceAttrs)
        {
            Collection<Object> newValue = getAsCollection(newRow, attr);
            Collection<Object> oldValue = getAsCollection(input, attr);
            // An attribute counts as a difference only when neither side is a ContainsAnySet,
            // which thus matches anything, and not both sides are empty. E.g. new [1, 2] against
            // old [3] is disjoint and returns true, while new [] against old [] is skipped. With
            // no differing attribute, or no attributes at all, the result is false.
            if((newValue instanceof ContainsAnySet? false : oldValue instanceof ContainsAnySet? false : !newValue.isEmpty() || !oldValue.isEmpty()) && Collections.disjoint(newValue,
                oldValue))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Collections are returned as they are, null becomes an empty list and any other value a
     * one-element list.
     */
    private Collection<Object> getAsCollection(Map<String, Object> row, String attr)
    {
        Object newValueAsObject = row.get(attr);
        if(newValueAsObject instanceof Collection<?>)
        {
            return (Collection<Object>)newValueAsObject;
        }
        else if(newValueAsObject == null)
        {
            return Lists.newArrayList();
        }
        return Lists.newArrayList(newValueAsObject);
    }
}
