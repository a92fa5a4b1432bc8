/*
 * Contract for narrowing a list of row objects to those matching a grouped table-list filter.
 */
package ru.weldalix.guic.server.tablelist.filter;

import java.util.ArrayList;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.guic.shared.components.tablelist.TableListAndFilter;

public interface TableListFilterService
{
    public ArrayList<DtObject> filter(ArrayList<DtObject> data, TableListAndFilter filter);
}
