/*
 * Delete command for an action of a workflow state; it uses the delete icon and asks for
 * confirmation through the base dialog. It is offered only for actions the state declares itself,
 * in the list chosen by the parameter's pre-action flag. After confirmation, yesDelete asks the
 * workflow modification service to delete the action. The caller's callback receives the deleted
 * action, not the service's string result.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.client.WorkflowModificationService;
import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfoadmin.client.sec.AbstractDelDialogCommand;

public class DeleteActionCommand extends AbstractDelDialogCommand<Action>
{
    @Inject
    public DeleteActionCommand(@Assisted ActionCommandParam<Action, Action> param)
    {
        super(param);
    }

    /**
     * Searches the declared list linearly and returns the first action whose code equals the given
     * code, or null when none matches.
     */
    public Action getDeclaredAction(boolean isPreAction, State state, String code)
    {
        for (Action act : state.getDeclaredActions(isPreAction))
        {
            if (act.getCode().equals(code))
            {
                return act;
            }
        }
        return null;
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.deleteIcon();
    }

    @Override
    public boolean isPossible(Object input)
    {
        // Any input that is not an Action disables the command.
        if (!(input instanceof Action))
        {
            return false;
        }
        Action action = (Action)input;
        ActionCommandParam<Action, Action> p = (ActionCommandParam<Action, Action>)param;
        // True only when the state's declared list for the parameter's pre/post flag has an action
        // with the same code; otherwise no delete is offered.
        return null != getDeclaredAction(p.isPreAction(), p.getState(), action.getCode());
    }

    @Override
    protected String getDialogTitle()
    {
        return messages.actionL();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "delete";
    }

    @Override
    protected void yesDelete(CommandParam<Action, Action> param)
    {
        ActionCommandParam<Action, Action> p = (ActionCommandParam<Action, Action>)param;
        // The decorator replaces the service's String result with the action from the parameter
        // before the caller's callback gets it.
        workflowModificationService.deleteAction(p.getMetaClass(), p.getState(), p.getValue(), p.isPreAction(),
            new CallbackDecorator<String, Action>(param.getCallback()) {
                @Override
                protected Action apply(String from)
                {
                    return param.getValue();
                }
            });
    }

    @Inject
    WorkflowMessages messages;

    @Inject
    WorkflowModificationService workflowModificationService;
}
