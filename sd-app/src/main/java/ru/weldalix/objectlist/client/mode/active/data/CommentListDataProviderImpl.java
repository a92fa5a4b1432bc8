/*
 * Loads comments a page at a time through its own pager. It always asks the server for a total
 * count and always pushes that total into the pager after each refresh.
 */
package ru.weldalix.objectlist.client.mode.active.data;

import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.Range;
import com.google.inject.name.Named;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.DoublePager;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Источник данных для комментов
 */
public class CommentListDataProviderImpl extends ObjectListDataProviderActiveImpl
{
    @Inject
    @Named("CommentListPager")
    private DoublePager pager;

    @Override
    public Range getRange()
    {
        return new Range(pager.getCurrentPage() * pager.getPageSize(), pager.getPageSize());
    }

    @Override
    public void onRangeChanged(HasData<DtObject> display)
    {
        // The pager is hidden each time a reload is requested.
        pager.setVisible(false);
        super.onRangeChanged(display);
    }

    @Override
    protected int countObjects(GetDtObjectListResponse response, Range range)
    {
        // Uses the server total as is, without the start-plus-rows estimate of the base class.
        return response.allCount();
    }

    @Override
    protected boolean isCountable()
    {
        return true;
    }

    @Override
    protected void refresh(GetDtObjectListResponse response, Range range, HasData<DtObject> display)
    {
        super.refresh(response, range, display);
        pager.setResponse(response);
        // Runs on every refresh, whereas the advanced list sets the count only when it is exact.
        pager.setObjectCount(countObjects(response, range));
    }
}
