/*
 * Records a "commentAdd" event after a comment is created. It resolves the comment's source object
 * and that object's parent. It then formats the author, or a localized superuser label when there
 * is no author, together with the creation date and the rich text, and passes them all to the
 * event service.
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
 * Событие о добавлении комментария
 *
 */
@Component(value = "eventCreateOperationComment")
public class EventCreateOperation extends AbstractEventOperation<Comment>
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
        // The event is attached to the source object and its parent, not to the comment itself.
        IUUIDIdentifiable source = loaderService.get(obj.getSource());
        IUUIDIdentifiable eventParent = getOperationHelper().getObjectParent(source);
        // Example: a comment with no author records the "eventService.authorSuperuser" message in
        // the event locale instead of a name.
        String author = obj.getAuthor() != null
                ? format.format(obj.getAuthor())
                : messages.getMessage("eventService.authorSuperuser", eventService.getEventLocale());
        eventService.event("commentAdd", source, eventParent, author,
                format.formatDateTime(obj.getCreationDate()),
                format.formatRichText(obj.getText()));
    }
}
