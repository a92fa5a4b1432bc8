/*
 * Maps a catalog code to the sub-presenter factory for that kind of catalog, with one injected
 * factory per context type. getSubPresenterFactory compares the code against a fixed list of
 * literals with equals, so the match is case-sensitive. The returned factory uses a wildcard type,
 * so callers handle it without knowing which context type it builds.
 */
package ru.weldalix.metainfoadmin.client.catalog;

import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.metainfoadmin.client.catalog.impl.category.CategoryContext;
import ru.weldalix.metainfoadmin.client.catalog.impl.closurecode.ClosureCodeContext;
import ru.weldalix.metainfoadmin.client.catalog.impl.def.DefaultContext;
import ru.weldalix.metainfoadmin.client.catalog.impl.folder.FolderContext;
import ru.weldalix.metainfoadmin.client.catalog.impl.impact.ImpactContext;
import ru.weldalix.metainfoadmin.client.catalog.impl.priority.PriorityContext;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.ServiceTimeContext;
import ru.weldalix.metainfoadmin.client.catalog.impl.timezone.TimeZoneContext;
import ru.weldalix.metainfoadmin.client.catalog.impl.urgency.UrgencyContext;
import ru.weldalix.metainfoadmin.client.catalog.impl.valuemap.ValueMapContext;

/**
 * Select SubPresenterFactory according to the catalog code
 */
@Singleton
public class CatalogFactorySelector
{
    /**
     * The generic type argument on each field selects which factory binding the injector supplies.
     */
    @Inject
    private CatalogSubPresenterFactory<CategoryContext> categoryFactory;
    @Inject
    private CatalogSubPresenterFactory<ClosureCodeContext> closureCodeFactory;
    @Inject
    private CatalogSubPresenterFactory<ImpactContext> impactFactory;
    @Inject
    private CatalogSubPresenterFactory<PriorityContext> priorityFactory;
    @Inject
    private CatalogSubPresenterFactory<ServiceTimeContext> serviceTimeFactory;
    @Inject
    private CatalogSubPresenterFactory<TimeZoneContext> timeZoneFactory;
    @Inject
    private CatalogSubPresenterFactory<UrgencyContext> urgencyFactory;
    @Inject
    private CatalogSubPresenterFactory<ValueMapContext> valueMapFactory;
    @Inject
    private CatalogSubPresenterFactory<FolderContext> foldersFactory;
    @Inject
    private CatalogSubPresenterFactory<DefaultContext> defaultFactory;

    /**
     * select SubPresenterFactory according to catalog code
     * 
     * @param catalogCode code of the catalog
     * @return SubPresenterFactory for the catalog, the default one for unknown codes
     */
    public CatalogSubPresenterFactory<?> getSubPresenterFactory(String catalogCode)
    {
        // The literal is the receiver of equals, so a null code does not throw and falls through
        // to the default factory.
        if("category".equals(catalogCode))
            return categoryFactory;
        if("closureCode".equals(catalogCode))
            return closureCodeFactory;
        if("impact".equals(catalogCode))
            return impactFactory;
        if("priority".equals(catalogCode))
            return priorityFactory;
        if("servicetime".equals(catalogCode))
            return serviceTimeFactory;
        if("timezone".equals(catalogCode))
            return timeZoneFactory;
        if("urgency".equals(catalogCode))
            return urgencyFactory;
        // The code "rulesSettings" is served by the value map factory, not by a factory named
        // after the code.
        if("rulesSettings".equals(catalogCode))
            return valueMapFactory;
        if("folder".equals(catalogCode))
            return foldersFactory;
        // Any code that matches none of the checks above, including null, gets the default
        // factory.
        return defaultFactory;
    }
}
