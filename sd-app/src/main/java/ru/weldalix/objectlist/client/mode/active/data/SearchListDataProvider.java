/*
 * Rewrites each search response before the advanced-list refresh. The counts are derived from the
 * UUIDs stored in the search content for the active or removed mode, rather than taken from the
 * server.
 */
package ru.weldalix.objectlist.client.mode.active.data;

import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.Range;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ui.SearchList;

public class SearchListDataProvider extends AdvListDataProviderImpl
{
    @Override
    protected void refresh(GetDtObjectListResponse response, Range range, HasData<DtObject> display)
    {
        List<DtObject> objects = response.getObjects();
        int allCount = getAllCount(objects, range);
        int nextCheckCount = getNextCheckCount(range);
        // The count is exact when no UUIDs remain beyond this page. For example, 45 UUIDs with
        // start 20 and length 20 leave 5, so it is inexact, while start 40 leaves 0.
        boolean allCountExact = nextCheckCount == 0;
        super.refresh(new GetDtObjectListResponse(objects, allCount, allCountExact, nextCheckCount), range, display);
    }

    private int getAllCount(List<DtObject> objects, Range range)
    {
        // The total is known only for an empty page past the first; otherwise -1 marks it unknown.
        if (range.getStart() != 0 && needCalculateLastPage(objects))
        {
            return getObjectUuids().size();
        }
        return -1;
    }

    private int getNextCheckCount(Range range)
    {
        int nextCount = getObjectUuids().size() - range.getLength() - range.getStart();
        return nextCount < 0 ? 0 : nextCount;
    }

    private List<String> getObjectUuids()
    {
        List<String> result = mode.isRemoved() ? ((SearchList)content).getRemovedObjectUuids()
                : ((SearchList)content).getActiveObjectUuids();
        // The value "noSearchResults" in the UUID list means there are no results and is read as
        // an empty list.
        if (result.contains("noSearchResults"))
        {
            return Collections.emptyList();
        }
        else
        {
            return result;
        }
    }

    private boolean needCalculateLastPage(List<DtObject> objects)
    {
        return objects.isEmpty();
    }
}
