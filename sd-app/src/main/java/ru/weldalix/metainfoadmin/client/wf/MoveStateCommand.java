/*
 * Shared base for commands that move a workflow state one step along its metaclass's list of
 * states. Each subclass fixes the direction in its constructor and supplies the index test.
 * execute hands the state and direction to the workflow modification service and reports the moved
 * State through the caller's callback. isPossible finds the state's position in the workflow's
 * state list and leaves the bounds check to the subclass.
 */
package ru.weldalix.metainfoadmin.client.wf;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.client.WorkflowModificationService;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Базовая команда для перемещения статусов на шаг в заданном направлении
 * 
 */
public abstract class MoveStateCommand extends BaseCommandImpl<State, State>
{
    @Inject
    WorkflowModificationService wfModificationService;
    /**
     * Offset passed to moveState, always -1 or 1 because the constructor rejects anything else.
     */
    protected final int direction;

    /**
     * Конструктор.
     * 
     * @param param
     *            - параметры команды
     * @param direction
     *            - направление
     */
    protected MoveStateCommand(WfCommandParam<State, State> param, int direction)
    {
        super(param);
        // Checking here means execute can never send a zero or multi-step offset to the service.
        if (direction != -1 && direction != 1)
        {
            throw new IllegalArgumentException("Argument 'direction' must be -1 or 1");
        }
        this.direction = direction;
    }

    @Override
    public void execute(CommandParam<State, State> param)
    {
        // Unlike the action commands, this cast is not guarded, so a parameter of another type
        // raises ClassCastException.
        WfCommandParam<State, State> wfParam = (WfCommandParam<State, State>)param;
        wfModificationService.moveState(wfParam.getMetaClass(), wfParam.getValue(), direction,
                new CallbackDecorator<String, State>(wfParam.getCallback())
                {
                    @Override
                    protected State apply(String from)
                    {
                        // The service's String result is replaced with the state held by the
                        // parameter.
                        return wfParam.getValue();
                    }
                });
    }

    @Override
    public boolean isPossible(Object input)
    {
        // param is the stored field, and a command without parameters is reported as not possible.
        if (!(input instanceof State) || null == param)
        {
            return false;
        }
        State state = (State)input;
        WfCommandParam<State, State> wfParam = (WfCommandParam<State, State>)param;
        List<State> states = wfParam.getMetaClass().getWorkflow().getStates();
        // A state not found in the list yields -1, which is passed to the subclass unchanged.
        int stateIndex = states.indexOf(state);
        int statesCount = states.size();
        return isPossible(stateIndex, statesCount);
    }

    /**
     * Receives the state's position, which may be -1, and the list size, and returns whether a
     * step in this direction stays inside the list.
     */
    protected abstract boolean isPossible(int stateIndex, int statesCount);
}
