/*
 * Text match that lowercases both the property and the filter value before the containsSafe check.
 * A null property becomes "" through convert.
 */
package ru.weldalix.guic.server.tablelist.filter.handler.impl;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.guic.shared.components.tablelist.TableListFilter;

@Component
public class StringContainsFilterHandler extends StringFilterHandlerBase
{
    @Override
    public boolean applyFilter(DtObject dto, TableListFilter filter)
    {
        String name = filter.getName();
        Object value = dto.getProperty(name, null);
        String propertyValue = convert(value);
        String filterValue = (String)filter.getValue();
        filterValue = StringUtilities.toLowerCase(filterValue);
        propertyValue = StringUtilities.toLowerCase(propertyValue);
        return StringUtilities.containsSafe(filterValue, propertyValue);
    }
}
