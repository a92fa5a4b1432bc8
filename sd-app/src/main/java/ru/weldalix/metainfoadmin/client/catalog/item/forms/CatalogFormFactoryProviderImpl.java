/*
 * Chooses the form factory that builds add, copy and edit presenters for a catalog's items, based
 * only on the catalog's code. As a singleton it resolves its ten injected factories once and
 * shares them with all callers. getFormFactory reads catalog.getCode() and returns the first
 * matching factory, falling back to the default one. Unlike the sub-presenter selector, it never
 * looks at an item: rulesSettings maps to the value-map factory, and folders match only the exact
 * code "folder".
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.category.CategoryItemFormContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.closurecode.ClosureCodeItemFormContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def.DefaultItemFormContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.FolderItemFormContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.impact.ImpactItemFormContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.priority.PriorityItemFormContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.servicetime.ServiceTimeItemFormContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.timezone.TimeZoneItemFormContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.urgency.UrgencyItemFormContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap.ValueMapItemFormContext;

/**
 * Фабрика выбора фабрики. =]
 */
@Singleton
public class CatalogFormFactoryProviderImpl
        implements
            CatalogFormFactoryProvider
{

    /**
     * Фабрика категорий
     */
    @Inject
    CatalogItemFormFactory<CategoryItemFormContext> categoryFormFactory;

    /**
     * Фабрика кодов закрытия
     */
    @Inject
    CatalogItemFormFactory<ClosureCodeItemFormContext> closureCodeFormFactory;

    /**
     * Фабрика влияний
     */
    @Inject
    CatalogItemFormFactory<ImpactItemFormContext> impactFormFactory;

    /**
     * Фабрика приоритетов
     */
    @Inject
    CatalogItemFormFactory<PriorityItemFormContext> priorityFormFactory;

    /**
     * Фабрика классов обслуживания
     */
    @Inject
    CatalogItemFormFactory<ServiceTimeItemFormContext> serviceTimeFormFactory;

    /**
     * Фабрика обработки часовых поясов
     */
    @Inject
    CatalogItemFormFactory<TimeZoneItemFormContext> timeZoneFormFactory;

    /** Фабрика срочностей */
    @Inject
    CatalogItemFormFactory<UrgencyItemFormContext> urgencyFormFactory;

    /**
     * Фабрика таблиц соответствий
     */
    @Inject
    CatalogItemFormFactory<ValueMapItemFormContext> valueMapFormFactory;

    /**
     * Фабрика по умолчанию
     */
    @Inject
    CatalogItemFormFactory<DefaultItemFormContext> defaultMapFormFactory;

    /**
     * Фабрика папок справочника
     */
    @Inject
    CatalogItemFormFactory<FolderItemFormContext> folderFormFactory;

    @Override
    public CatalogItemFormFactory<?> getFormFactory(Catalog catalog)
    {
        // catalog must be non-null; the code itself may be null, because each comparison calls
        // equals on the literal, and a null code then yields the default factory.
        String code = catalog.getCode();
        if ("category".equals(code))
        {
            return categoryFormFactory;
        }
        if ("closureCode".equals(code))
        {
            return closureCodeFormFactory;
        }
        if ("impact".equals(code))
        {
            return impactFormFactory;
        }
        if ("priority".equals(code))
        {
            return priorityFormFactory;
        }
        if ("servicetime".equals(code))
        {
            return serviceTimeFormFactory;
        }
        if ("timezone".equals(code))
        {
            return timeZoneFormFactory;
        }
        if ("urgency".equals(code))
        {
            return urgencyFormFactory;
        }
        if ("rulesSettings".equals(code))
        {
            // Whatever the items' type property holds, rulesSettings catalogs get the value-map
            // form factory.
            return valueMapFormFactory;
        }
        // Exact match only: a code such as "folder1" is not treated as a folder here and falls
        // through to the default factory.
        if ("folder".equals(code))
        {
            return folderFormFactory;
        }
        
        // Reached for every code not listed above, so a new catalog kind needs its own branch
        // before this return.
        return defaultMapFormFactory;
        
    }

}
