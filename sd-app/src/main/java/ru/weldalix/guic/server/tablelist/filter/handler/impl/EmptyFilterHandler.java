/*
 * Passes rows whose named property is absent or empty per ObjectUtils.isEmpty.
 */
package ru.weldalix.guic.server.tablelist.filter.handler.impl;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.guic.shared.components.tablelist.TableListFilter;

@Component
public class EmptyFilterHandler extends FilterHandlerBase
{
    @Override
    public boolean applyFilter(DtObject dto, TableListFilter filter)
    {
        String name = filter.getName();
        Object value = dto.getProperty(name, null);
        return ObjectUtils.isEmpty(value);
    }
}
