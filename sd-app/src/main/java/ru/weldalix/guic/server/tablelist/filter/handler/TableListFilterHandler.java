/*
 * Contract for one filter condition: test a row and convert a filter value.
 */
package ru.weldalix.guic.server.tablelist.filter.handler;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.guic.shared.components.tablelist.TableListFilter;

public interface TableListFilterHandler
{
    boolean applyFilter(DtObject dto, TableListFilter filter);
    Object convert(Object value);
}
