/*
 * Sets permissions for a button whose action is changeState: after the parent handler runs, it
 * walks the active transitions of the workflow of the object's metaclass and records, for each
 * one, whether the user may change state along it.
 */
package ru.weldalix.metainfo.server.spi.ui;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.shared.SecConstants;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * ChangeStateToolHandler элемента Кнопка
 */
@Component
public class ChangeStateToolHandler
        extends AbstractSecurityContentHandler<ActionTool>
{
    @Override
    public boolean isPossible(Content content, UiSecurityContext context)
    {
        // The parent check must pass first; the cast to ActionTool follows from the handler's type
        // parameter.
        return super.isPossible(content, context) && "changeState".equals(((ActionTool)content).getAction());
    }

    @Override
    protected void doProcess(ActionTool content, UiSecurityContext context)
    {
        // The parent's processing runs before any transition permission is set.
        super.doProcess(content, context);
        // One permission is set per active transition of the workflow, keyed by the code the
        // formatter builds from that transition.
        for (Transition transition : (metainfoService.getMetaClass(context.getFqn())).getWorkflow().getActiveTransitions())
        {
            // The check gets the transition in its lite form, with the object and its fqn as the
            // authorization context.
            context.setPermission(content, SecConstants.ServiceCall.ChangeStateFunctions.FROM_TRANSITION_LITE_TO_PERMISSION_CODE_FORMATTER.apply(transition),
                    authorize.hasChangeStatePermission(
                            new SimpleAuthorizationContext(context.getObject(), context.getFqn()),
                            SecConstants.ServiceCall.ChangeStateFunctions.FROM_TRANSITION_TO_TRANSITION_LITE_FORMATTER.apply(transition)));
        }
    }
}
