/*
 * Records a file-deletion event. A file with no source gets an event carrying only its title. A
 * file with a source but no relation gets an event tied to the loaded source object and its
 * parent.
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
 * Событие для удаления файла из объекта
 */
@Component("eventDeleteOperationFile")
public class EventDeleteOperation extends AbstractEventOperation<File>
{
    @Inject
    IPrefixObjectLoaderService loaderService;

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<File>> ctx) throws OperationException
    {
        File file = ctx.getContext().getObject();
        if (file.getSource() == null)
        {
            eventService.event("delete_file", file.getTitle());
            return;
        }

        // Files that have a relation produce no deletion event here.
        if (null == file.getRelation())
        {
            // A source beginning with tempUuid is skipped, so no event is raised and loaderService
            // is never asked to load it.
            if (file.getSource().startsWith("tempUuid"))
            {
                return;
            }
            IUUIDIdentifiable source = loaderService.get(file.getSource());
            IUUIDIdentifiable eventParent = getOperationHelper().getObjectParent(source);
            eventService.event("delete_file", source, eventParent, file.getTitle());
        }
    }
}
