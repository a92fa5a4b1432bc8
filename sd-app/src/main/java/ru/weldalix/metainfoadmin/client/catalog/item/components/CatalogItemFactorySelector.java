/*
 * Maps a catalog code, and for one code also a property of the selected item, to one of eleven
 * injected sub-presenter factories, each typed by its own item context class. Callers pass the
 * code and item to getSubPresenterFactory and get back a wildcard-typed factory. The selector
 * keeps no state beyond the injected fields. Codes are compared case-sensitively against fixed
 * literals, with a prefix test for folders and a default factory for anything else.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.components;

import javax.inject.Inject;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemsGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.category.CategoryItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.closurecode.ClosureCodeItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.def.DefaultItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.folder.FolderItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.impact.ImpactItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.priority.PriorityItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.ServiceTimeItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.timezone.TimeZoneItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.urgency.UrgencyItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemContext;
import ru.weldalix.metainfoadmin.client.escalation.vmap.item.EscalationValueMapItemContext;

/**
 * Фабрика выбора фабрики.
 */
public class CatalogItemFactorySelector
{

    /**
     * The fields are package-private and filled by field injection, so they stay null until the
     * injector has populated the instance; an instance built with new would return null instead of
     * a factory.
     */
    @Inject
    CatalogItemsGinModule.CatalogItemSubPresenterFactory<CategoryItemContext> categoryFactory;

    @Inject
    CatalogItemsGinModule.CatalogItemSubPresenterFactory<ClosureCodeItemContext> closureCodeFactory;

    @Inject
    CatalogItemsGinModule.CatalogItemSubPresenterFactory<ImpactItemContext> impactFactory;

    @Inject
    CatalogItemsGinModule.CatalogItemSubPresenterFactory<PriorityItemContext> priorityFactory;

    @Inject
    CatalogItemsGinModule.CatalogItemSubPresenterFactory<ServiceTimeItemContext> serviceTimeFactory;

    @Inject
    CatalogItemsGinModule.CatalogItemSubPresenterFactory<TimeZoneItemContext> timeZoneFactory;

    @Inject
    CatalogItemsGinModule.CatalogItemSubPresenterFactory<UrgencyItemContext> urgencyFactory;

    @Inject
    CatalogItemsGinModule.CatalogItemSubPresenterFactory<ValueMapItemContext> valueMapFactory;

    @Inject
    CatalogItemsGinModule.CatalogItemSubPresenterFactory<EscalationValueMapItemContext> escalationValueMapFactory;

    @Inject
    CatalogItemsGinModule.CatalogItemSubPresenterFactory<FolderItemContext> folderFactory;

    @Inject
    CatalogItemsGinModule.CatalogItemSubPresenterFactory<DefaultItemContext> defaultFactory;

    /**
     * Получить фабрику для
     * @param catalogCode код справочника
     * @param catalogItem - элемент справочника
     * @return фабрика
     */
    public CatalogItemsGinModule.CatalogItemSubPresenterFactory<?> getSubPresenterFactory(String catalogCode,
            DtObject catalogItem)
    {
        // Every branch assigns result exactly once, and the final else makes sure it is assigned
        // before the return.
        CatalogItemsGinModule.CatalogItemSubPresenterFactory<?> result;
        // catalogCode must be non-null (the package defaults parameters to non-null): the
        // literal-first equals calls tolerate null, but the startsWith test further down would
        // throw.
        if ("category".equals(catalogCode))
        {
            result = categoryFactory;
        }
        else if ("closureCode".equals(catalogCode))
        {
            result = closureCodeFactory;
        }
        else if ("impact".equals(catalogCode))
        {
            result = impactFactory;
        }
        else if ("priority".equals(catalogCode))
        {
            result = priorityFactory;
        }
        else if ("servicetime".equals(catalogCode))
        {
            result = serviceTimeFactory;
        }
        else if ("timezone".equals(catalogCode))
        {
            result = timeZoneFactory;
        }
        else if ("urgency".equals(catalogCode))
        {
            result = urgencyFactory;
        }
        else if ("rulesSettings".equals(catalogCode))
        {
            // Only for rulesSettings is catalogItem read, so here it must be non-null; a "type"
            // property equal to "esc" selects the escalation value-map factory, and any other
            // value, including null, selects the plain value-map factory.
            if("esc".equals(catalogItem.getProperty("type"))) //свойство типа правил, выявление где ЭПУ
            {
                result = escalationValueMapFactory;
            }
            else
            {
                result = valueMapFactory;
            }
        }
        else if(catalogCode.startsWith("folder"))
        {
            // Prefix match, case-sensitive: "folder" and "folderX" both reach the folder factory,
            // while "Folder" does not.
            result = folderFactory;
        }
        else
        {
            // Any code not matched above ends up with the default factory.
            result = defaultFactory;
        }
        return result;
    }

}
