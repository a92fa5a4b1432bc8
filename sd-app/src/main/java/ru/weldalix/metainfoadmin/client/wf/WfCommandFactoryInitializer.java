/*
 * Registers every workflow command provider in the shared CommandFactory, each under its
 * WfCommandCode key, when the injector constructs this class. All of the work happens in the
 * constructor, so commands can be looked up by these codes only after an instance has been
 * created. State and reset commands take WfCommandParam, which carries the edited metaclass.
 * Action and condition commands take ActionCommandParam. The generic types fix what value each
 * command receives and what its callback returns.
 */
package ru.weldalix.metainfoadmin.client.wf;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandFactory.CommandProvider;
import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;

/**
 * Инициализатор фабрики команд
 */
public class WfCommandFactoryInitializer
{
    /**
     * Sixteen providers are injected and each is registered exactly once. Adding a command needs a
     * new code, a new constructor parameter and a matching register call.
     */
    @Inject
    public WfCommandFactoryInitializer(CommandFactory factory,
                    CommandProvider<AddStateCommand, WfCommandParam<Workflow, State>> stateAddProvider,
                    CommandProvider<MoveStateUpCommand, WfCommandParam<State, State>> stateUpProvider,
                    CommandProvider<MoveStateDownCommand, WfCommandParam<State, State>> stateDownProvider,
                    CommandProvider<DeleteStateCommand, WfCommandParam<State, State>> stateDeleteProvider,
                    CommandProvider<DisableStateCommand, WfCommandParam<State, State>> stateDisableProvider,
                    CommandProvider<EditStateCommand, WfCommandParam<State, State>> stateEditProvider,
                    CommandProvider<EnableStateCommand, WfCommandParam<State, State>> stateEnableProvider,
                    CommandProvider<ResetWfCommand, WfCommandParam<Workflow, Workflow>> resetProvider,
                    CommandProvider<AddActionCommand, ActionCommandParam<State, Action>> actionAddProvider,
                    CommandProvider<EditActionCommand, ActionCommandParam<Action, Action>> actionEditProvider,
                    CommandProvider<DeleteActionCommand, ActionCommandParam<Action, Action>> actionDeleteProvider,
                    CommandProvider<MoveActionUpCommand, ActionCommandParam<Action, Action>> actionUpProvider,
                    CommandProvider<MoveActionDownCommand, ActionCommandParam<Action, Action>> actionDownProvider,
                    CommandProvider<AddConditionCommand, ActionCommandParam<State, Condition>> conditionAddProvider,
                    CommandProvider<EditConditionCommand, ActionCommandParam<Condition, Condition>> conditionEditProvider,
                    CommandProvider<DeleteConditionCommand, ActionCommandParam<Condition, Condition>> conditionDeleteProvider)
    {
        // The state commands work on a State value. The add command takes the Workflow and returns
        // the new State.
        factory.register(WfCommandCode.STATE_ADD, stateAddProvider);
        factory.register(WfCommandCode.STATE_UP, stateUpProvider);
        factory.register(WfCommandCode.STATE_DOWN, stateDownProvider);
        factory.register(WfCommandCode.STATE_DELETE, stateDeleteProvider);
        factory.register(WfCommandCode.STATE_DISABLE, stateDisableProvider);
        factory.register(WfCommandCode.STATE_EDIT, stateEditProvider);
        factory.register(WfCommandCode.STATE_ENABLE, stateEnableProvider);
        // The reset command takes the Workflow and returns the Workflow.
        factory.register(WfCommandCode.RESET, resetProvider);

        // Add takes the owning State and returns an Action. Edit, delete and the move commands
        // take the Action itself.
        factory.register(WfCommandCode.ACTION_ADD, actionAddProvider);
        factory.register(WfCommandCode.ACTION_EDIT, actionEditProvider);
        factory.register(WfCommandCode.ACTION_DELETE, actionDeleteProvider);
        factory.register(WfCommandCode.ACTION_UP, actionUpProvider);
        factory.register(WfCommandCode.ACTION_DOWN, actionDownProvider);

        // Add takes the owning State and returns a Condition. Edit and delete take the Condition
        // itself.
        factory.register(WfCommandCode.CONDITION_ADD, conditionAddProvider);
        factory.register(WfCommandCode.CONDITION_EDIT, conditionEditProvider);
        factory.register(WfCommandCode.CONDITION_DELETE, conditionDeleteProvider);
    }
}
