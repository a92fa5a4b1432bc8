/*
 * Records an edit event for a file whose change log has records, passing the loaded source object,
 * its parent, the file title and the changes from getChanges.
 */
package ru.weldalix.core.server.filestorage.bcp;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.AbstractEventOperation;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Событие для изменения файла объекта
 */
@Component("eventEditOperationFile")
public class EventEditOperation extends AbstractEventOperation<File>
{
    @Inject
    IPrefixObjectLoaderService loaderService;

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<File>> ctx) throws OperationException
    {
        // hasRecords is told whether the object is new; when it reports no records, nothing is
        // emitted.
        if (ctx.getContext().getChangeLog().hasRecords(ctx.getContext().isNewObject()))
        {
            // не выполняем эту операцию, если файл временный
            File file = ctx.getContext().getObject();
            if (file.isTemporary())
            {
                return;
            }

            // Unlike the create event, nothing here catches an exception from the load, so it
            // propagates to the caller.
            IUUIDIdentifiable source = loaderService.get(file.getSource());
            IUUIDIdentifiable eventParent = getOperationHelper().getObjectParent(source);
            eventService.event("edit_file", source, eventParent, file.getTitle(), getChanges(ctx));
        }
    }
}
