/*
 * Records an edit of the context's object. An "edit" event carrying the formatted reference and
 * the change summary is raised only when the change log has records. A catalog item edited in the
 * EditObject process, outside advanced import, is also written to the admin catalog log with the
 * full change log.
 */
package ru.weldalix.bcp.server.operations;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.CatalogLogService;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.catalog.CatalogItem;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.attr.FormatterService;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Генерация события "Редактировать".
 */
@Component("eventEditOperationIUUIDIdentifiable")
public class EventEditOperation extends AbstractEventOperation<IUUIDIdentifiable>
{
    @Inject
    FormatterService formatterService;

    @Inject
    private CatalogLogService adminLog;

    @Inject
    private MetainfoService metainfo;

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<IUUIDIdentifiable>> ctx) throws OperationException
    {
        IUUIDIdentifiable obj = ctx.getContext().getObject();
        // The change log is asked whether it has records given whether the object is new, so an
        // edit with nothing recorded raises no event.
        if (ctx.getContext().getChangeLog().hasRecords(ctx.getContext().isNewObject()))
        {// создание события
            eventService.event("edit",
                               obj,
                               extractParent(ctx),
                               formatterService.format(null, "boRreference", obj),
                               getChanges(ctx));
        }

        // Admin catalog logging depends on the process id, so this operation run in any other
        // process skips that step even for catalog items.
        boolean isEdit = "EditObject".equals(ctx.getProcess().getId());
        boolean isAdvimport = Boolean.TRUE.equals(ctx.getProperty("isAdvimportProcess", Boolean.FALSE));

        if(isEdit && obj instanceof CatalogItem && !isAdvimport)
        {
            CatalogItem<?> item = (CatalogItem<?>) obj;
            Catalog catalog = metainfo.getCatalog(item.getMetaClass().getId());

            adminLog.catalogItemEdit(catalog, item, ctx.getContext().getChangeLog());
        }
    }

}
