/*
 * Records a "commentEdit" event when a comment changes. It resolves the source object and its
 * parent and formats the author and creation date as the other comment events do. It then adds a
 * description of the changes instead of the text.
 */
package ru.weldalix.core.server.comment;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.AbstractEventOperation;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.common.Formatters;

/**
 * Событие об изменении комментария
 *
 */
@Component(value = "eventEditOperationComment")
public class EventEditOperation extends AbstractEventOperation<Comment>
{
    @Inject
    IPrefixObjectLoaderService loaderService;
    @Inject
    Formatters format;
    @Inject
    MessageFacade messages;

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<Comment>> ctx) throws OperationException
    {
        // No event is written when the change log has no records. The new-object flag is passed to
        // hasRecords, which decides how that flag affects the check.
        if (ctx.getContext().getChangeLog().hasRecords(ctx.getContext().isNewObject()))
        {
            Comment obj = ctx.getContext().getObject();
            IUUIDIdentifiable source = loaderService.get(obj.getSource());
            IUUIDIdentifiable eventParent = getOperationHelper().getObjectParent(source);
            String author = obj.getAuthor() != null
                    ? format.format(obj.getAuthor())
                    : messages.getMessage("eventService.authorSuperuser", eventService.getEventLocale());
            // Unlike the create and delete events, the last argument is the change description
            // from getChanges, not the comment text.
            eventService.event("commentEdit", source, eventParent, author,
                    format.formatDateTime(obj.getCreationDate()),
                    getChanges(ctx));
        }
    }
}
