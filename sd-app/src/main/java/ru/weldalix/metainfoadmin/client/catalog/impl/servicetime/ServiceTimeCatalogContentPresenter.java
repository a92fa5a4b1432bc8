/*
 * Shows the table of a service-time catalog. On each refresh it swaps the status filter in the
 * shared criteria to match the context's oldVersion flag, then runs the normal refresh. Old
 * versions therefore show when the flag is true, and active and draft versions show when it is
 * false.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContentPresenter;

public class ServiceTimeCatalogContentPresenter extends CatalogContentPresenter<ServiceTimeContext>
{
    @Inject
    public ServiceTimeCatalogContentPresenter(TableDisplay<DtObject> display, EventBus eventBus,
            @Assisted ServiceTimeContext context)
    {
        super(display, eventBus, context);
    }

    @Override
    public void refreshDisplay()
    {
        // Removes both version filters before adding one, so repeated refreshes or toggles never
        // stack them. Removal works through the same static filter instances that the criteria
        // provider adds.
        dtoCriteria.getFilters().remove(ServiceTimeContentCriteriaProvider.NEW_VERSION_FILTER);
        dtoCriteria.getFilters().remove(ServiceTimeContentCriteriaProvider.OLD_VERSION_FILTER);
        if (context.isOldVersion())
        {
            dtoCriteria.addFilters(ServiceTimeContentCriteriaProvider.OLD_VERSION_FILTER);
        }
        else
        {
            dtoCriteria.addFilters(ServiceTimeContentCriteriaProvider.NEW_VERSION_FILTER);
        }
        // The base refresh runs only after the filters are set, so the reload uses the current
        // mode.
        super.refreshDisplay();
    }
}
