/*
 * Keeps the rows of a list that match a filter given as AND groups of OR-combined conditions,
 * testing each row in order. Empty filters are removed first; then every OR group must pass, and a
 * group passes if any one of its conditions passes. Single conditions go to the injected handler
 * service, which picks a handler by condition name. Rows are added in input order, and the result
 * is a new list.
 */
package ru.weldalix.guic.server.tablelist.filter;

import java.util.ArrayList;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.guic.server.tablelist.filter.handler.TableListFilterHandlerService;
import ru.weldalix.guic.shared.components.tablelist.TableListAndFilter;
import ru.weldalix.guic.shared.components.tablelist.TableListFilter;
import ru.weldalix.guic.shared.components.tablelist.TableListOrFilter;

@Component
public class TableListFilterServiceImpl implements TableListFilterService
{
    @Inject
    private TableListFilterHandlerService handlerService;

    @Override
    public ArrayList<DtObject> filter(ArrayList<DtObject> data, TableListAndFilter filter)
    {
        // removeEmptyFilters is then called on the clone, not on the argument object.
        filter = filter.clone();
        filter.removeEmptyFilters();
        ArrayList<DtObject> result = new ArrayList<>();
        for(DtObject dto : data)
        {
            if(applyFilter(dto, filter))
            {
                result.add(dto);
            }
        }
        return result;
    }

    /**
     * With groups [[A, B], [C]], a row is kept when (A or B) and C hold; with no groups at all,
     * every row is kept.
     */
    private boolean applyFilter(DtObject dto, TableListAndFilter filter)
    {
        for(TableListOrFilter orFilter : filter.getFilters())
        {
            // Stops at the first failing group, so later groups are not evaluated for that row.
            if(!applyFilter(dto, orFilter))
            {
                return false;
            }
        }
        return true;
    }

    private boolean applyFilter(DtObject dto, TableListFilter filter)
    {
        return handlerService.applyFilter(dto, filter);
    }

    private boolean applyFilter(DtObject dto, TableListOrFilter orFilter)
    {
        // An OR group left with no conditions does not exclude any row.
        if(orFilter.getFilters().isEmpty())
        {
            return true;
        }
        for(TableListFilter filter : orFilter.getFilters())
        {
            if(applyFilter(dto, filter))
            {
                return true;
            }
        }
        return false;
    }
}
