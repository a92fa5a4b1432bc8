/*
 * Business operation that reselects escalations for its context object by calling reselect, which
 * drops all the object's escalation events and recreates them, with the change event.
 */
package ru.weldalix.core.server.escalation.bcp;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ObjectOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.bo.ICoreBO;
import ru.weldalix.core.shared.IHasMetaInfo;

@Component
public class UpdateEscalationOperation extends ObjectOperationBase<IHasMetaInfo>
{
    @Inject
    EscalationSchemeSelectionService selectionService;

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<IHasMetaInfo>> ctx) throws OperationException
    {
        // The context object is cast to ICoreBO, so a non-core object causes a ClassCastException
        // here.
        selectionService.reselect((ICoreBO)ctx.getContext().getObject());
    }
}
