/*
 * Records the deletion of the context's object. A catalog item goes to the admin catalog log
 * unless the advanced-import flag is set. A "del" event is then raised with the object, its
 * parent, the metaclass title localized to the event locale's language, and the formatted
 * reference. This operation has no exclusion for log record classes.
 */
package ru.weldalix.bcp.server.operations;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.CatalogLogService;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.catalog.CatalogItem;
import ru.weldalix.core.server.events.EventService;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.attr.FormatterService;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Операция на удаление объекта
 *
 */
@Component("eventDeleteOperationIUUIDIdentifiable")
public class EventDeleteOperation extends AbstractEventOperation<IUUIDIdentifiable>
{
    @Inject
    FormatterService formatterService;

    @Inject
    EventService eventService;

    @Inject
    private CatalogLogService adminLog;

    @Inject
    private MetainfoService metainfo;

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<IUUIDIdentifiable>> ctx) throws OperationException
    {
        IUUIDIdentifiable obj = ctx.getContext().getObject();
        // The metaclass is resolved first because its localized title is one of the event
        // arguments.
        MetaClass metaClass = metainfoService.getMetaClass(obj);

        boolean isAdvimport = Boolean.TRUE.equals(ctx.getProperty("isAdvimportProcess", Boolean.FALSE));

        if(obj instanceof CatalogItem && !isAdvimport)
        {
            CatalogItem<?> item = (CatalogItem<?>) obj;
            Catalog catalog = metainfo.getCatalog(item.getMetaClass().getId());
            adminLog.catalogItemDelete(catalog, item);
        }

        eventService.event("del",
                           obj,
                           getOperationHelper().getObjectParent(obj),
                           ObjectUtils.getLocalizedTitle(metaClass, eventService.getEventLocale().getLanguage()),
                           formatterService.format(null, "boRreference", obj));
    }
}
