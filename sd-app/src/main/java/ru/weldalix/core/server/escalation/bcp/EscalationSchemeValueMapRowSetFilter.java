/*
 * Decides whether a value-map row matches an object, given the object's attribute values already
 * converted to strings and keyed by attribute code. Every non-target column must match, and a
 * column holding "*" matches anything. Column values and object values are treated as
 * comma-separated lists.
 */
package ru.weldalix.core.server.escalation.bcp;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ObjectUtils;

import ru.weldalix.core.server.catalog.valuemap.AttrReference;
import ru.weldalix.core.server.catalog.valuemap.AttrValue;
import ru.weldalix.core.server.catalog.valuemap.ValueMapRow;

public class EscalationSchemeValueMapRowSetFilter implements Predicate<ValueMapRow>
{
    /**
     * Attribute code to string value, as built by convertObjectValuesToString.
     */
    private final Map<String, String> objectValues;

    public EscalationSchemeValueMapRowSetFilter(Map<String, String> objectValues)
    {
        this.objectValues = objectValues;
    }

    @Override
    public boolean apply(ValueMapRow input)
    {
        if(input == null)
        {
            return false;
        }
        for(Map.Entry<AttrReference, AttrValue> entry : input.asMap().entrySet())
        {
            // The target column holds the result (scheme UUIDs), not a condition.
            if(entry.getKey().isTarget())
            {
                continue;
            }
            if (ObjectUtils.equals(entry.getValue().getValue(), "*"))
            {
                continue;
            }
            String objectValue = objectValues.get(entry.getKey().getCode());
            //для отсутствующего значения в строке вмапа используется пустое множество
            Set<String> vmapValues = entry.getValue().getValue() == null ? Sets.<String>newHashSet()
                    : Sets.newHashSet(entry.getValue().getValue().split(","));
            // A list value matches when all its items are in the column. For example, object "a,b"
            // against column "a,b,c" matches, while "a,d" fails at once because it contains a
            // comma.
            if(objectValue != null)
            {
                if(compareAsCollection(objectValue, vmapValues))
                {
                    continue;
                }
                else if(objectValue.contains(","))
                {
                    //значение - это коллекция, но правило для эскалаций не выполнено
                    return false;
                }
            }
            // Reached for a single value or a null one. Split strings are never null, so an object
            // with no value fails every non-wildcard column.
            if(!compareAsSingleObject(objectValue, vmapValues))
            {
                return false;
            }
        }
        return true;
    }

    private boolean compareAsCollection(String objectValue, Set<String> vmapValues)
    {
        Set<String> objectValues = Sets.newHashSet(objectValue.split(","));
        return vmapValues.containsAll(objectValues);
    }

    private boolean compareAsSingleObject(String objectValue, Set<String> vmapValues)
    {
        return vmapValues.contains(objectValue);
    }
}
