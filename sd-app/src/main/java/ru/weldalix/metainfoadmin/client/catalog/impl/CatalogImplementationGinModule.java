/*
 * Registers the catalog bindings for each catalog context in this package by installing one
 * CatalogGinModule per context class. Contexts that need no special behaviour take all defaults,
 * while the others chain setters to swap in their own presenters, providers or constants before
 * installation. Every key carries its context as type argument, so the per-context modules do not
 * collide. Installing the same context twice would produce duplicate bindings, which the injector
 * rejects.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.metainfoadmin.client.catalog.impl.category.CategoryContext;
import ru.weldalix.metainfoadmin.client.catalog.impl.closurecode.ClosureCodeContext;
import ru.weldalix.metainfoadmin.client.catalog.impl.def.DefaultContext;
import ru.weldalix.metainfoadmin.client.catalog.impl.folder.FolderButtonsProviderImpl;
import ru.weldalix.metainfoadmin.client.catalog.impl.folder.FolderCatalogInfoPresenter;
import ru.weldalix.metainfoadmin.client.catalog.impl.folder.FolderContentDataProvider;
import ru.weldalix.metainfoadmin.client.catalog.impl.folder.FolderContentPresenter;
import ru.weldalix.metainfoadmin.client.catalog.impl.folder.FolderContext;
import ru.weldalix.metainfoadmin.client.catalog.impl.impact.ImpactContext;
import ru.weldalix.metainfoadmin.client.catalog.impl.priority.PriorityContext;
import ru.weldalix.metainfoadmin.client.catalog.impl.priority.PrioritySortableColumnsProvider;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.ServiceTimeButtonsProviderImpl;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.ServiceTimeCatalogContentPresenter;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.ServiceTimeContentColumnsProvider;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.ServiceTimeContentCriteriaProvider;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.ServiceTimeContentDataProvider;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.ServiceTimeContext;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.ServiceTimeGinModule;
import ru.weldalix.metainfoadmin.client.catalog.impl.timezone.TimeZoneButtonsProviderImpl;
import ru.weldalix.metainfoadmin.client.catalog.impl.timezone.TimeZoneCatalogInfoPresenter;
import ru.weldalix.metainfoadmin.client.catalog.impl.timezone.TimeZoneContentColumnsProvider;
import ru.weldalix.metainfoadmin.client.catalog.impl.timezone.TimeZoneContext;
import ru.weldalix.metainfoadmin.client.catalog.impl.timezone.TimeZoneInfoPropertyDescProvider;
import ru.weldalix.metainfoadmin.client.catalog.impl.urgency.UrgencyContext;
import ru.weldalix.metainfoadmin.client.catalog.impl.valuemap.VMapConstants;
import ru.weldalix.metainfoadmin.client.catalog.impl.valuemap.VMapContentColumnsProvider;
import ru.weldalix.metainfoadmin.client.catalog.impl.valuemap.VMapContentCriteriaProviderImpl;
import ru.weldalix.metainfoadmin.client.catalog.impl.valuemap.ValueMapContext;

public class CatalogImplementationGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // The default, category, closure code, impact and urgency catalogs use only the defaults
        // set in the CatalogGinModule constructor.
        install(CatalogGinModule.create(DefaultContext.class));
        install(CatalogGinModule.create(CategoryContext.class));
        install(CatalogGinModule.create(ClosureCodeContext.class));
        // Folder catalogs replace both presenters, the data provider and the buttons. The setters'
        // bounds make the compiler check that FolderCatalogInfoPresenter really is a
        // CatalogInfoPresenter<FolderContext>, and so on for each literal.
        install(CatalogGinModule.create(FolderContext.class)
         .setInfoPresenter(new TypeLiteral<FolderCatalogInfoPresenter>(){})
         .setContentPresenter(new TypeLiteral<FolderContentPresenter>(){})
         .setContentDataProvider(new TypeLiteral<FolderContentDataProvider>(){})
         .setButtonsProvider(new TypeLiteral<FolderButtonsProviderImpl>(){})
        );
        install(CatalogGinModule.create(ImpactContext.class));
        // Priority only changes where SortableColumns<PriorityContext> comes from; every other
        // binding stays default.
        install(CatalogGinModule.create(PriorityContext.class)
         .setSortableColumnsProvider(new TypeLiteral<PrioritySortableColumnsProvider>(){}));
        // Service time swaps everything except the info presenter, the constants and the property
        // descriptions, which keep their defaults.
        install(CatalogGinModule.create(ServiceTimeContext.class)
         .setContentPresenter(new TypeLiteral<ServiceTimeCatalogContentPresenter>(){})
         .setContentCriteriaProvider(new TypeLiteral<ServiceTimeContentCriteriaProvider>(){})
         .setContentColumnsProvider(new TypeLiteral<ServiceTimeContentColumnsProvider>(){})
         .setContentDataProvider(new TypeLiteral<ServiceTimeContentDataProvider>(){})
         .setButtonsProvider(new TypeLiteral<ServiceTimeButtonsProviderImpl>(){})
        );
        // Time zone is the only context with a property description target, so its
        // CatalogInfoPropertyDescProvider is bound to that class instead of being left untargeted.
        install(CatalogGinModule.create(TimeZoneContext.class)
         .setInfoPresenter(new TypeLiteral<TimeZoneCatalogInfoPresenter>(){})
         .setInfoPropertyDescProvider(new TypeLiteral<TimeZoneInfoPropertyDescProvider>(){})
         .setContentColumnsProvider(new TypeLiteral<TimeZoneContentColumnsProvider>(){})
         .setButtonsProvider(new TypeLiteral<TimeZoneButtonsProviderImpl>(){})
        );
        install(CatalogGinModule.create(UrgencyContext.class));
        // The value map components are generic, so the literals spell out ValueMapContext as their
        // type argument to meet the setters' bounds. This is also the only context with its own
        // constants target.
        install(CatalogGinModule.create(ValueMapContext.class)
         .setCatalogConstants(new TypeLiteral<VMapConstants<ValueMapContext>>(){})
         .setContentCriteriaProvider(new TypeLiteral<VMapContentCriteriaProviderImpl>(){})
         .setContentColumnsProvider(new TypeLiteral<VMapContentColumnsProvider<ValueMapContext>>(){})
        );
        // Installed next to the catalog modules, so its bindings share the injector with the
        // ServiceTimeContext bindings above.
        install(new ServiceTimeGinModule());
    }
}
