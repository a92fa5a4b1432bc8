/*
 * Loads list rows from the server in active mode. onRangeChanged clears the row count and calls
 * loadData, which builds criteria for getRange() and sends them with the row permissions and the
 * isCountable flag. The callback captures the range when it is built; on success it calls
 * refresh(response, range, display) and then fires readiness. Subclasses change paging through
 * getRange, counting through countObjects and isCountable, and post-load work by overriding
 * refresh.
 */
package ru.weldalix.objectlist.client.mode.active.data;

import com.google.common.collect.ImmutableList;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.Range;
import com.google.inject.name.Named;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.extended.advlist.ChangeColumnsListEvent;
import ru.weldalix.objectlist.client.extended.advlist.ChangeColumnsListEventHandler;
import ru.weldalix.objectlist.client.mode.ObjectListMode;
import ru.weldalix.objectlist.client.mode.active.criteria.DtoCriteriaGenerator;

/**
 * Провайдер данных для списков в активном режиме
 */
public class ObjectListDataProviderActiveImpl extends ObjectListDataProviderImpl
        implements ChangeColumnsListEventHandler
{
    @Inject
    private ObjectService service;
    @Inject
    protected ObjectListContext context;
    @Inject
    protected ObjectListBase content;
    @Inject
    protected ObjectListMode mode;
    @Inject
    @Named("objectListRowPermissions")
    private ImmutableList<String> rowPermissions;
    @Inject
    protected DtoCriteriaGenerator criteriaGenerator;
    @Inject
    @Named("listLocalEventBus")
    protected EventBus localEventBus;

    @Override
    public void bind()
    {
        super.bind();
        criteriaGenerator.bind();
        // The registration is kept so that unbind in the base class can remove this handler.
        handlerRegistrations.add(localEventBus.addHandler(ChangeColumnsListEvent.getType(), this));
    }

    @Override
    public void onChangeColumnsList(ChangeColumnsListEvent event)
    {
        if (event.isNeedRefresh())
        {
            refresh();
        }
    }

    /**
     * A non-negative server count is returned as is. A negative one means unknown, and the
     * estimate becomes start plus rows received, e.g. start 100 with 37 rows gives 137.
     */
    protected int countObjects(GetDtObjectListResponse response, Range range)
    {
        if (response.allCount() >= 0)
        {
            return response.allCount();
        }
        else
        {
            int count = range.getStart() + response.getObjects().size();
            if (count < response.allCount())
            {
                count = response.allCount();
            }
            return count;
        }
    }

    protected AsyncCallback<GetDtObjectListResponse> getObjectListLoadedCallback(final HasData<DtObject> display)
    {
        // The range is read when the callback is built, so rows are placed at the offset that was
        // requested, not one computed when the answer arrives.
        final Range range = getRange();
        return new ContextualCallback<GetDtObjectListResponse>(context)
        {
            @Override
            protected void handleFailure(Throwable t)
            {
                super.handleFailure(t);
                // On failure the table is emptied with an exact count of zero.
                display.setRowCount(0, true);
            }

            @Override
            protected void handleSuccess(GetDtObjectListResponse response)
            {
                refresh(response, range, display);
                fireReady();
            }
        };
    }

    protected Range getRange()
    {
        // By default the first 100 rows are requested; paged subclasses override this.
        return new Range(0, 100);
    }

    protected boolean isCountable()
    {
        return false;
    }

    protected void loadData(HasData<DtObject> display)
    {
        service.getDtObjectListForListResponse(criteriaGenerator.generateCriteria(getRange()), rowPermissions, false,
            isCountable(), getObjectListLoadedCallback(display));
    }

    @Override
    protected void onRangeChanged(final HasData<DtObject> display)
    {
        // Nothing is loaded until the mode is bound.
        if (!mode.isBinded())
        {
            return;
        }
        // The row count is reset to an inexact zero before the asynchronous request.
        display.setRowCount(0, false);
        loadData(display);
    }

    protected void refresh(GetDtObjectListResponse response, Range range, HasData<DtObject> display)
    {
        List<DtObject> data = response.getObjects();
        // The total is at least start plus rows received, raised to the server count when that is
        // larger. For example, start 0 with 20 rows and allCount 57 gives 57. It is marked exact
        // only if the response says so.
        int count = range.getStart() + data.size();
        if (count < response.allCount())
        {
            count = response.allCount();
        }
        display.setRowCount(count, response.allCountExact());
        display.setRowData(range.getStart(), response.getObjects());
    }
}
