/*
 * Registers catalog item bindings for each context type handled here by installing one
 * CatalogItemGinModule per context class, each with its info presenter, content presenter and
 * sub-presenter factory types. Most contexts use the generic one-block info presenter and the
 * generic content presenter with the default property-description provider. Priority, service
 * time, time zone and folder items swap in their own provider, and service time and time zone
 * items also use dedicated info presenters. Two further modules, for service time and value map
 * items, are installed at the end.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemContentDisplay;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemContentPresenter;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemInfoPresenterOneBlock;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemsGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.category.CategoryItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.closurecode.ClosureCodeItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.def.DefaultItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.folder.FolderItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.folder.FolderItemInfoPropertyDescProvider;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.impact.ImpactItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.priority.PriorityItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.priority.PriorityItemInfoPropertyDescProvider;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.ServiceTimeItemContentPresenter;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.ServiceTimeItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.ServiceTimeItemGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.ServiceTimeItemInfoPresenter;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.ServiceTimeItemInfoPropertyDescProvider;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.timezone.TimeZoneCatalogItemInfoPresenter;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.timezone.TimeZoneItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.timezone.TimeZoneItemInfoPropertyDescProvider;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.urgency.UrgencyItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemGinModule;

public class CatalogItemImplementationGinModule extends AbstractGinModule
{
    /**
     * Each context class may appear in only one CatalogItemGinModule here, since its bindings are
     * keyed by the generic context type and Guice rejects a key that is bound twice.
     */
    @Override
    protected void configure()
    {
        // Anonymous TypeLiteral subclasses keep the full generic type past erasure, which a plain
        // class literal cannot do; category items take every default, including the color-and-icon
        // provider.
        install(CatalogItemGinModule.create(CategoryItemContext.class)
            .setSubPresenters(
                new TypeLiteral<CatalogItemInfoPresenterOneBlock<CategoryItemContext>>(){},
                new TypeLiteral<CatalogItemContentPresenter<CategoryItemContext, CatalogItemContentDisplay>>(){},
                new TypeLiteral<CatalogItemsGinModule.CatalogItemSubPresenterFactory<CategoryItemContext>>(){}));

        install(CatalogItemGinModule.create(ClosureCodeItemContext.class)
            .setSubPresenters(
                new TypeLiteral<CatalogItemInfoPresenterOneBlock<ClosureCodeItemContext>>(){},
                new TypeLiteral<CatalogItemContentPresenter<ClosureCodeItemContext, CatalogItemContentDisplay>>(){},
                new TypeLiteral<CatalogItemsGinModule.CatalogItemSubPresenterFactory<ClosureCodeItemContext>>(){}));

        install(CatalogItemGinModule.create(DefaultItemContext.class)
            .setSubPresenters(
                new TypeLiteral<CatalogItemInfoPresenterOneBlock<DefaultItemContext>>(){},
                new TypeLiteral<CatalogItemContentPresenter<DefaultItemContext, CatalogItemContentDisplay>>(){},
                new TypeLiteral<CatalogItemsGinModule.CatalogItemSubPresenterFactory<DefaultItemContext>>(){}));

        install(CatalogItemGinModule.create(ImpactItemContext.class)
            .setSubPresenters(
                new TypeLiteral<CatalogItemInfoPresenterOneBlock<ImpactItemContext>>(){},
                new TypeLiteral<CatalogItemContentPresenter<ImpactItemContext, CatalogItemContentDisplay>>(){},
                new TypeLiteral<CatalogItemsGinModule.CatalogItemSubPresenterFactory<ImpactItemContext>>(){}));

        // Priority items replace only the property-description provider; because the class
        // overload is used, PriorityItemInfoPropertyDescProvider must itself implement the
        // provider for PriorityItemContext.
        install(CatalogItemGinModule.create(PriorityItemContext.class)
            .setSubPresenters(
                new TypeLiteral<CatalogItemInfoPresenterOneBlock<PriorityItemContext>>(){},
                new TypeLiteral<CatalogItemContentPresenter<PriorityItemContext, CatalogItemContentDisplay>>(){},
                new TypeLiteral<CatalogItemsGinModule.CatalogItemSubPresenterFactory<PriorityItemContext>>(){})
            .setInfoPropertyDescProvider(PriorityItemInfoPropertyDescProvider.class));

        // Service time is the only context with dedicated classes for both presenters, given as
        // non-generic TypeLiterals whose types must already fix the context argument to
        // ServiceTimeItemContext to satisfy the bounds.
        install(CatalogItemGinModule.create(ServiceTimeItemContext.class)
            .setSubPresenters(
                new TypeLiteral<ServiceTimeItemInfoPresenter>(){},
                new TypeLiteral<ServiceTimeItemContentPresenter>(){},
                new TypeLiteral<CatalogItemsGinModule.CatalogItemSubPresenterFactory<ServiceTimeItemContext>>(){})
            .setInfoPropertyDescProvider(ServiceTimeItemInfoPropertyDescProvider.class));
        
        // Time zone items get a dedicated info presenter and provider but keep the generic content
        // presenter.
        install(CatalogItemGinModule.create(TimeZoneItemContext.class)
            .setSubPresenters(
                new TypeLiteral<TimeZoneCatalogItemInfoPresenter>(){},
                new TypeLiteral<CatalogItemContentPresenter<TimeZoneItemContext, CatalogItemContentDisplay>>(){},
                new TypeLiteral<CatalogItemsGinModule.CatalogItemSubPresenterFactory<TimeZoneItemContext>>(){})
            .setInfoPropertyDescProvider(TimeZoneItemInfoPropertyDescProvider.class));
        
        // Urgency items, like category, closure code, default and impact items, keep every
        // default.
        install(CatalogItemGinModule.create(UrgencyItemContext.class)
            .setSubPresenters(
                new TypeLiteral<CatalogItemInfoPresenterOneBlock<UrgencyItemContext>>(){},
                new TypeLiteral<CatalogItemContentPresenter<UrgencyItemContext, CatalogItemContentDisplay>>(){},
                new TypeLiteral<CatalogItemsGinModule.CatalogItemSubPresenterFactory<UrgencyItemContext>>(){}));
        
        // Folder items differ from the generic setup only by their own property-description
        // provider.
        install(CatalogItemGinModule.create(FolderItemContext.class)
            .setSubPresenters(
                new TypeLiteral<CatalogItemInfoPresenterOneBlock<FolderItemContext>>(){},
                new TypeLiteral<CatalogItemContentPresenter<FolderItemContext, CatalogItemContentDisplay>>(){},
                new TypeLiteral<CatalogItemsGinModule.CatalogItemSubPresenterFactory<FolderItemContext>>(){})
            .setInfoPropertyDescProvider(FolderItemInfoPropertyDescProvider.class));


        // Installed in addition to the service time CatalogItemGinModule above, which it does not
        // replace.
        install(new ServiceTimeItemGinModule());
        // No CatalogItemGinModule is created for value map items here; this module is the only one
        // installed for them.
        install(new ValueMapItemGinModule());
    }
}
