/*
 * Writes a responsibleError event for the context object when an earlier step left an error
 * message in the operation context under __responbsibleErrorEventMessage__. The event is linked to
 * both the object and the parent that the operation helper reports for it.
 */
package ru.weldalix.core.server.bo.bop;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ObjectOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.bo.AbstractBO;
import ru.weldalix.core.server.wf.HasResponsible;
import ru.weldalix.core.server.wf.HasState;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Сохранение события об ошибке установки ответственного (в slq сессию)
 *
 * @param <T> тип объекта
 */
@Component
public class SaveSetResponsibleEvent<T extends AbstractBO & HasState & HasResponsible> extends ObjectOperationBase<T>
{

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<T>> ctx) throws OperationException
    {
        String errorMessage = (String)ctx.getProperty("__responbsibleErrorEventMessage__"); //$NON-NLS-1$
        // Without a message the operation ends and no event is written.
        if( errorMessage == null )
            return;
        // The parent is looked up so the event is recorded against it as well as against the
        // object.
        IUUIDIdentifiable eventParent = getOperationHelper().getObjectParent(ctx.getContext().getObject());
        eventService.event(
                "responsibleError", //$NON-NLS-1$
                ctx.getContext().getObject(),
                eventParent,
                errorMessage);
    }
}
