/*
 * Checks the right to move the card's object into the end state of the transition configured on a
 * transitionChangeState tool. After the superclass pass, doProcess takes the tool's
 * changeStateTransition parameter and replaces its begin state with the object's current state. It
 * then stores the authorizer's answer under a code formatted from the rebuilt transition.
 */
package ru.weldalix.metainfo.server.spi.ui;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.shared.SecConstants;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLiteImpl;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Обработчик прав кнопки перехода в заданный статус из текущего статуса объекта,
 * см. также {@link ChangeStateToolHandler}
 */
@Component
public class TransitionChangeStateToolHandler
        extends AbstractSecurityContentHandler<ActionTool>
{
    @Inject
    private AccessorHelper accessorHelper;
    
    @Override
    public boolean isPossible(Content content, UiSecurityContext context)
    {
        return super.isPossible(content, context) && "transitionChangeState".equals(((ActionTool)content).getAction());
    }

    @Override
    protected void doProcess(ActionTool content, UiSecurityContext context)
    {
        super.doProcess(content, context);
        // Of the configured transition, only the end state is kept below.
        TransitionLite transition = (TransitionLite)content.getParams().getProperty("changeStateTransition");
        String beginState = (String)accessorHelper.getAttributeValue(context.getObject(), "state");
        // Rebuilding with the live begin state makes the check and the stored code follow the
        // object's real state; for example, a tool configured for X to Z, on an object now in Y,
        // is checked and stored as Y to Z.
        transition = new TransitionLiteImpl(beginState, transition.getEndState());
        context.setPermission(content, SecConstants.ServiceCall.ChangeStateFunctions.FROM_TRANSITION_LITE_TO_PERMISSION_CODE_FORMATTER.apply(transition),
                authorize.hasChangeStatePermission(
                        new SimpleAuthorizationContext(context.getObject(), context.getFqn()), transition));
    }
}
