/*
 * Inverse of the contains handler: same lowercasing and null-to-"" conversion, with the
 * containsSafe result negated.
 */
package ru.weldalix.guic.server.tablelist.filter.handler.impl;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.guic.shared.components.tablelist.TableListFilter;

@Component
public class StringNotContainsFilterHandler extends StringFilterHandlerBase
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
        return !StringUtilities.containsSafe(filterValue, propertyValue);
    }
}
