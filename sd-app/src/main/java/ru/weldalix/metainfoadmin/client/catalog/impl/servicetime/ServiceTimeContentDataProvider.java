/*
 * Loads the rows of a service-time catalog table for the visible page. It fetches rows with the
 * shared criteria. Before handing rows to the display, it appends each old or draft row's
 * localized state caption to its title. It then sets the row count so the pager never reports
 * fewer rows than have been seen.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime;

import com.google.common.base.Function;
import com.google.gwt.view.client.HasData;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.StateConstants;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.State;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.components.CatalogContentDataProviderImpl;

public class ServiceTimeContentDataProvider extends CatalogContentDataProviderImpl<ServiceTimeContext>
{
    /**
     * Supplies the map from status names to state captions used in titles.
     */
    @Inject
    StateConstants stateConstants;

    @Override
    protected void onRangeChanged(final HasData<DtObject> display)
    {
        // The display's visible range goes into the criteria, so only that page is requested.
        dtoCriteria.setRange(display.getVisibleRange());
        service.getDtObjectListResponse(dtoCriteria, new BasicCallback<GetDtObjectListResponse>(this.display)
        {
            @Override
            protected void handleSuccess(GetDtObjectListResponse response)
            {
                // The transform below changes these objects in place through setProperty and
                // returns each same input object.
                List<DtObject> list = response.getObjects();

                // Old and draft versions get their state appended to the title
                CollectionUtils.transform(list, new Function<DtObject, DtObject>()
                {
                    @Override
                    public DtObject apply(DtObject input)
                    {
                        String title = (String)input.getProperty("title");
                        String state = (String)input.getProperty("status");
                        // Example: a draft row titled Shift whose state caption is Draft becomes
                        // "Shift (Draft)".
                        String stateTitle = " ("+stateConstants.states().get(state)+")";
                        // The contains check keeps the suffix from being appended twice if the
                        // same object passes through again.
                        if ((State.old.name().equalsIgnoreCase(state) || State.draft.name().equalsIgnoreCase(state))
                            && !title.contains(stateTitle))
                        {
                            title += stateTitle;
                        }
                        // Active rows are written back unchanged.
                        input.setProperty("title", title);
                        return input;
                    }
                });

                // The count is the larger of rows seen and allCount. For example, start 20 with 5
                // rows and allCount 18 gives 25. With allCount 40 it gives 40.
                int count = display.getVisibleRange().getStart() + list.size();
                count = count >= response.allCount() ? count : response.allCount();
                // allCountExact tells the pager whether the total is exact or an estimate.
                updateRowCount(count, response.allCountExact());
                // Rows are placed at the visible start so the page lands where it was requested.
                updateRowData(display.getVisibleRange().getStart(), list);
            }
        });
    }
}
