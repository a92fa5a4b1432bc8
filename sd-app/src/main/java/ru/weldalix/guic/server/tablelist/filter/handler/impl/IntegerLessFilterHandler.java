/*
 * Passes rows whose numeric property is below the filter value. Example: property 2, filter 3
 * gives true. A null on either side passes.
 */
package ru.weldalix.guic.server.tablelist.filter.handler.impl;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.guic.shared.components.tablelist.TableListFilter;

@Component
public class IntegerLessFilterHandler extends IntegerFilterHandlerBase
{
    @Override
    public boolean applyFilter(DtObject dto, TableListFilter filter)
    {
        Long value = getValue(dto, filter);
        Long filterValue = convert(filter.getValue());
        return value == null || filterValue == null || value < filterValue;
    }
}
