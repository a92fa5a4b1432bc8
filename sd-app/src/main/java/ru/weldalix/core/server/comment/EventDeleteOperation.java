/*
 * Records a "commentDel" event when a comment is deleted. It carries the same source, parent,
 * author, date and text arguments as the creation event, and the same null-author fallback.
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
 * Событие об удалении комментария
 *
 */
@Component(value = "eventDeleteOperationComment")
public class EventDeleteOperation extends AbstractEventOperation<Comment>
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
        Comment obj = ctx.getContext().getObject();
        // The source is resolved with load here, while the create and edit operations use get.
        IUUIDIdentifiable source = loaderService.load(obj.getSource());
        IUUIDIdentifiable eventParent = getOperationHelper().getObjectParent(source);
        String author = obj.getAuthor() != null
                ? format.format(obj.getAuthor())
                : messages.getMessage("eventService.authorSuperuser", eventService.getEventLocale());
        // The text is formatted from the comment object the context still holds, so the event
        // keeps the deleted content.
        eventService.event("commentDel", source, eventParent, author,
                format.formatDateTime(obj.getCreationDate()),
                format.formatRichText(obj.getText()));
    }
}
