/*
 * A toolbar command that moves a workflow action one position later in its state's action order by
 * asking the workflow modification service to shift it by +1. isPossible reads the state's ordered
 * list of action codes, either the pre-action list or the other one depending on isPreAction, and
 * allows the move unless the action is already last. The service callback is wrapped so the caller
 * receives the moved Action itself instead of the service's String result.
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
 * Команда для перемещения действий на шаг назад
 */
public class MoveActionDownCommand extends BaseCommandImpl<Action, Action>
{
    @Inject
    WorkflowModificationService workflowModificationService;

    /**
     * Конструктор. Вызывается внедрением зависимостей
     * 
     * @param param
     *            - параметры команды
     */
    @Inject
    public MoveActionDownCommand(@Assisted ActionCommandParam<Action, Action> param)
    {
        super(param);
    }

    @Override
    public void execute(CommandParam<Action, Action> param)
    {
        // Parameters of any other type are ignored, and the callback is not invoked at all in that
        // case.
        if (param instanceof ActionCommandParam< ? , ? >)
        {
            ActionCommandParam<Action, Action> actionParam = (ActionCommandParam<Action, Action>)param;

            // Offset 1 moves the action toward the end of the order, and isPreAction picks which
            // of the state's two action lists is reordered.
            workflowModificationService.moveAction(actionParam.getMetaClass(), actionParam.getState(),
                    actionParam.getValue(), 1, actionParam.isPreAction(), new CallbackDecorator<String, Action>(param
                            .getCallback())
                    {

                        @Override
                        protected Action apply(String from)
                        {
                            // The String result from the service is discarded, and the action held
                            // by the command parameter is reported instead.
                            return param.getValue();
                        }
                    });
        }
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.lDownArrowSort();
    }

    @Override
    public boolean isPossible(Object input)
    {
        if (!(input instanceof Action))
        {
            return false;
        }
        Action action = (Action)input;
        // Here param is the field inherited from the base class, not an argument, so the check
        // uses the state and list the command was built for.
        ActionCommandParam<Action, Action> actionParam = (ActionCommandParam<Action, Action>)param;
        // Example: with the order [a, b, c], b has index 1, which is less than 2, so it can move,
        // while c has index 2 and cannot; a code absent from the list gives -1, which also passes.
        return actionParam.getState().getActionsOrder(actionParam.isPreAction()).indexOf(action.getCode()) < actionParam
                .getState().getActionsOrder(actionParam.isPreAction()).size() - 1;
    }

    @Override
    protected String getMultiImageCode()
    {
        return "down";
    }
}
