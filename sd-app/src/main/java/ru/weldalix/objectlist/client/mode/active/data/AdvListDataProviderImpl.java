/*
 * Pages an advanced list with the injected pager. After each load, the base refresh fills the
 * display, the pager gets the response, and global bus listeners get the loaded objects. The pager
 * total is set only for an exact count.
 */
package ru.weldalix.objectlist.client.mode.active.data;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.Range;
import com.google.inject.name.Named;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.DoublePager;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Провайдер данных для адвнайс списка
 */
public class AdvListDataProviderImpl extends ObjectListDataProviderActiveImpl
{
    @Inject
    private EventBus globalEventBus;
    @Inject
    @Named("advlistPager")
    protected DoublePager pager;

    @Override
    public Range getRange()
    {
        // Start is page index times page size, e.g. page 2 with size 20 gives Range(40, 20).
        return new Range(pager.getCurrentPage() * pager.getPageSize(), pager.getPageSize());
    }

    @Override
    protected void refresh(GetDtObjectListResponse response, Range range, HasData<DtObject> display)
    {
        super.refresh(response, range, display);
        pager.setResponse(response);
        globalEventBus.fireEvent(new AdvListReloadedEvent(response.getObjects(), content));
        if (response.allCountExact())
        {
            pager.setObjectCount(countObjects(response, range));
        }
    }
}
