/*
 * Holds the catalog context for service-time catalogs, plus a flag that selects old versions
 * instead of active and draft ones. The toolbar toggle writes the flag. The criteria provider and
 * the content presenter read it to pick their status filter.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContext;

public class ServiceTimeContext extends CatalogContext
{

    /**
     * Starts false, so a new context shows active and draft versions until the toggle is pressed.
     */
    private boolean oldVersion = false;

    @Inject
    public ServiceTimeContext(@Assisted Catalog catalog, @Assisted EventBus eventBus, @Assisted MetaClass metaClass)
    {
        super(catalog, eventBus, metaClass);
    }

    public boolean isOldVersion()
    {
        return oldVersion;
    }

    public void setOldVersion(boolean oldVersion)
    {
        this.oldVersion = oldVersion;
    }
}
