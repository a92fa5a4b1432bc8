/*
 * Dispatches filtering and value conversion to the handler named by a condition.
 */
package ru.weldalix.guic.server.tablelist.filter.handler;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.guic.shared.components.tablelist.TableListFilter;

public interface TableListFilterHandlerService
{
    boolean applyFilter(DtObject dto, TableListFilter filter);
    Object convert(String type, Object value);
}
