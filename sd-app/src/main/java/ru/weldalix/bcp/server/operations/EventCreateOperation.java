/*
 * Records the creation of the context's object. A catalog item is written to the admin catalog log
 * unless the process carries the advanced-import flag. An "add" event is then raised through the
 * event service with the object, its parent and its formatted reference. Objects whose metaclass
 * is one of the two log record classes in LOG_FQNS get no event.
 */
package ru.weldalix.bcp.server.operations;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.CatalogLogService;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.catalog.CatalogItem;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.attr.FormatterService;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Создаёт запись в Log.
 */
@Component("eventCreateOperationIUUIDIdentifiable")
public class EventCreateOperation extends AbstractEventOperation<IUUIDIdentifiable>
{
    private static final Set<ClassFqn> LOG_FQNS = ImmutableSet.of(Constants.Event.FQN,
            ru.weldalix.admin.shared.Constants.AdminLogRecord.FQN);

    @Inject
    private FormatterService formatterService;

    @Inject
    private CatalogLogService adminLog;

    @Inject
    private MetainfoService metainfo;

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<IUUIDIdentifiable>> ctx) throws OperationException
    {
        IUUIDIdentifiable object = ctx.getContext().getObject();
        // The property defaults to false when absent, and Boolean.TRUE.equals also treats a null
        // value as false.
        boolean isAdvimport = Boolean.TRUE.equals(ctx.getProperty("isAdvimportProcess", Boolean.FALSE));

        if(object instanceof CatalogItem && !isAdvimport)
        {
            CatalogItem<?> catalogItem = (CatalogItem<?>) object;
            Catalog catalog = metainfo.getCatalog(catalogItem.getMetaClass().getId());
            adminLog.catalogItemAdd(catalog, catalogItem);
        }

        // This check runs after the catalog log step, so a catalog item is still written to the
        // admin log even when its class is in LOG_FQNS.
        if(object instanceof IHasMetaInfo && LOG_FQNS.contains(((IHasMetaInfo)object).getMetaClass()))
        {
            return;
        }
        String formattedValue = formatterService.format(null, "boRreference", object);
        eventService.event("add", object, extractParent(ctx), formattedValue);
    }
}
