/*
 * A toolbar command that moves a workflow action one position earlier in its state's action order
 * by asking the workflow modification service to shift it by -1. isPossible reads the ordered
 * action codes of the list selected by isPreAction and allows the move unless the action is
 * already first. The service callback is wrapped so the caller receives the moved Action rather
 * than the service's String result.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.client.WorkflowModificationService;
import ru.weldalix.metainfo.shared.elements.wf.Action;

/**
 * Команда для перемещения действий на шаг вперед
 */
public class MoveActionUpCommand extends BaseCommandImpl<Action, Action>
{
    @Inject
    WorkflowModificationService workflowModificationService;

    /**
     * Конструктор. Вызывается фабрикой, имплементацию которой создает gin
     * 
     * @param param
     *            - параметры команды
     */
    @Inject
    public MoveActionUpCommand(@Assisted ActionCommandParam<Action, Action> param)
    {
        super(param);
    }

    @Override
    public void execute(CommandParam<Action, Action> param)
    {
        // Parameters of any other type are ignored, and the callback is never called for them.
        if (param instanceof ActionCommandParam< ? , ? >)
        {
            ActionCommandParam<Action, Action> actionParam = (ActionCommandParam<Action, Action>)param;
            // Offset -1 moves the action toward the start of the order chosen by isPreAction.
            workflowModificationService.moveAction(actionParam.getMetaClass(), actionParam.getState(),
                    actionParam.getValue(), -1, actionParam.isPreAction(), new CallbackDecorator<String, Action>(param
                            .getCallback())
                    {
                        @Override
                        protected Action apply(String from)
                        {
                            // The service's String result is dropped, and the action stored in the
                            // command parameter is passed on.
                            return param.getValue();
                        }
                    });
        }
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.lUpArrowSort();
    }

    @Override
    public boolean isPossible(Object input)
    {
        if (!(input instanceof Action))
        {
            return false;
        }
        Action action = (Action)input;
        // Uses the inherited param field, so the check applies to the state and list the command
        // was created for.
        ActionCommandParam<Action, Action> actionParam = (ActionCommandParam<Action, Action>)param;
        // Example: with the order [a, b, c], a has index 0 and cannot move up, while b and c can;
        // a code missing from the list gives -1 and is rejected.
        return actionParam.getState().getActionsOrder(actionParam.isPreAction()).indexOf(action.getCode()) > 0;
    }

    @Override
    protected String getMultiImageCode()
    {
        return "up";
    }
}
