/*
 * Thin dispatcher: it resolves a handler from the registry by condition name and forwards the
 * call. An unknown condition fails at the registry lookup.
 */
package ru.weldalix.guic.server.tablelist.filter.handler;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.guic.shared.components.tablelist.TableListFilter;

@Component
public class TableListFilterHandlerServiceImpl implements TableListFilterHandlerService
{
    @Inject
    private TableListFilterHandlerRegistry handlers;

    @Override
    public boolean applyFilter(DtObject dto, TableListFilter filter)
    {
        // The condition string stored on the filter selects the handler, for example
        // "IntegerLess".
        TableListFilterHandler handler = handlers.getFilterHandler(filter.getCondition());
        return handler.applyFilter(dto, filter);
    }

    @Override
    public Object convert(String condition, Object value)
    {
        TableListFilterHandler handler = handlers.getFilterHandler(condition);
        return handler.convert(value);
    }
}
