/*
 * Enables the Change state action only for metaclasses with a workflow, and, when the tool's
 * parameters name a transition, only if that transition begins in the workflow's original state.
 */
package ru.weldalix.metainfoadmin.client.toolbar;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.actions.ActionHandler;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;

/**
 * Action - "Изменить состояние"
 *
 *
 */
public class ChangeStateActionHandler implements ActionHandler
{
    private final ActionToolContext context;
    
    @Inject
    public ChangeStateActionHandler(@Assisted ActionToolContext context)
    {
        this.context = context;
    }
    
    @Override
    public void execute()
    {
    }
    
    @Override
    public boolean isEnabled()
    {
        if(!context.getParentContext().getMetainfo().isHasWorkflow())
        {
            return false;
        }
        
        // A missing "changeStateTransition" property means no restriction; for example, a
        // transition beginning at "new" with original state "new" enables the action, while
        // beginning at "closed" disables it.
        TransitionLite tr = (TransitionLite)context.getActionTool().getParams().getProperty("changeStateTransition");
        Workflow wf = context.getParentContext().getMetainfo().getWorkflow();
        
        return tr == null || tr.getBeginState().equals(wf.getOriginalState().getCode());
    }
}
