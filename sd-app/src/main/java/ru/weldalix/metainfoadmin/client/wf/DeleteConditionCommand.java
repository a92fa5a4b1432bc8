/*
 * Delete command for a condition of a workflow state; it uses the delete icon and asks for
 * confirmation through the base dialog. It is offered only for conditions the state declares
 * itself, in the pre-condition or post-condition list chosen by the parameter's flag. After
 * confirmation, yesDelete asks the workflow modification service to delete the condition. The
 * caller's callback receives the deleted condition instead of the service's string result.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.client.WorkflowModificationService;
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfoadmin.client.sec.AbstractDelDialogCommand;

public class DeleteConditionCommand extends AbstractDelDialogCommand<Condition>
{
    @Inject
    public DeleteConditionCommand(@Assisted ActionCommandParam<Condition, Condition> param)
    {
        super(param);
    }

    /**
     * Searches the declared conditions linearly and returns the first one whose code equals the
     * given code, or null when none matches.
     */
    public Condition getDeclaredCondition(boolean isPreCondition, State state, String code)
    {
        for (Condition act : state.getDeclaredConditions(isPreCondition))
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
        // Any input that is not a Condition disables the command.
        if (!(input instanceof Condition))
        {
            return false;
        }
        Condition condition = (Condition)input;
        ActionCommandParam<Condition, Condition> p = (ActionCommandParam<Condition, Condition>)param;
        // The parameter's isPreAction flag selects between pre-conditions and post-conditions
        // here. Conditions the state does not declare itself are not offered for deletion.
        return null != getDeclaredCondition(p.isPreAction(), p.getState(), condition.getCode());
    }

    @Override
    protected String getDialogTitle()
    {
        return messages.conditionL();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "delete";
    }

    @Override
    protected void yesDelete(CommandParam<Condition, Condition> param)
    {
        ActionCommandParam<Condition, Condition> p = (ActionCommandParam<Condition, Condition>)param;
        // The same flag tells the service which list to delete from.
        workflowModificationService.deleteCondition(p.getMetaClass(), p.getState(), p.getValue(), p.isPreAction(),
            new CallbackDecorator<String, Condition>(param.getCallback()) {
                @Override
                protected Condition apply(String from)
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
