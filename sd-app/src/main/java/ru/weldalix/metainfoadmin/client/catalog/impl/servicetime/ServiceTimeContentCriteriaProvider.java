/*
 * Builds the initial query for service-time catalog rows. It adds a status filter chosen by the
 * context's oldVersion flag and extra properties to fetch. The two filters are public constants so
 * the content presenter can swap them later.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime;

import java.util.Arrays;

import ru.weldalix.core.shared.State;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.metainfoadmin.client.catalog.components.CatalogContentCriteriaProviderImpl;

public class ServiceTimeContentCriteriaProvider extends CatalogContentCriteriaProviderImpl<ServiceTimeContext>
{
    /**
     * Matches rows whose status equals the old state's name. It is shown only while the context's
     * oldVersion flag is true.
     */
    public static final IObjectFilter OLD_VERSION_FILTER = Filters.eq("status", State.old.name());
    /**
     * Matches rows whose status is active or draft, which is the default view.
     */
    public static final IObjectFilter NEW_VERSION_FILTER = Filters.in("status", Arrays.asList(State.active.name(),
            State.draft.name()));

    @Override
    public DtoCriteria create()
    {
        DtoCriteria criteria = super.create();
        // The filter follows the flag at creation time only. Later toggles are applied by
        // ServiceTimeCatalogContentPresenter.refreshDisplay.
        if (context.isOldVersion())
        {
            criteria.addFilters(OLD_VERSION_FILTER);
        }
        else
        {
            criteria.addFilters(NEW_VERSION_FILTER);
        }
        // The data provider reads status to tag titles of old and draft versions.
        criteria.getProperties().add("description");
        criteria.getProperties().add("status", "periods", "exclusions");
        return criteria;
    }
}
