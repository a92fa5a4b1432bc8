/*
 * Client-side service for editing a metaclass's workflow. Each method sends one dispatch action,
 * keyed by the metaclass FQN, through DispatchAsync. A CallbackDecorator then applies the server's
 * answer to the locally held workflow, states, actions, conditions and transitions before the
 * caller's callback gets the converted value. Delete and move calls change the local model only
 * when the returned string is empty, while add, edit and reset calls adopt the returned objects
 * directly. Changes to the state list fire WorkflowTemplateChangedEvent on the shared eventBus,
 * and state deletion, its validation and transition updates also publish the server's marker
 * warning as ChangeStateMarkersUpdatedEvent.
 */
package ru.weldalix.metainfo.client;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;
import net.customware.gwt.dispatch.shared.general.StringResult;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.client.events.WorkflowTemplateChangedEvent;
import ru.weldalix.metainfo.shared.dispatch2.DelStateResponse;
import ru.weldalix.metainfo.shared.dispatch2.wf.AddActionAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.AddConditionAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.AddStateAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.DelActionAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.DelConditionAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.DelStateAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.EditActionAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.EditConditionAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.EditStateAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.EditStateEnabledAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.EditStateSettingsAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.GetActionResult;
import ru.weldalix.metainfo.shared.dispatch2.wf.GetConditionResult;
import ru.weldalix.metainfo.shared.dispatch2.wf.GetStateResult;
import ru.weldalix.metainfo.shared.dispatch2.wf.GetTransitionsResult;
import ru.weldalix.metainfo.shared.dispatch2.wf.GetWorkflowResponse;
import ru.weldalix.metainfo.shared.dispatch2.wf.MoveActionAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.MoveStateAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.ResetWorkflowAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.SetTransitionsAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.StatesResult;
import ru.weldalix.metainfo.shared.dispatch2.wf.ValidateWorkflowAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.ValidateWorkflowWithoutStateAction;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateResponsible;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;

/**
 * Реализация {@link WorkflowModificationService}
 * 
 */
public class WorkflowModificationServiceImpl implements WorkflowModificationService
{
    /**
     * Декоратор для перемещения действий, который меняет местами элементы списка codes в случае
     * формальной корректности выполнения
     * 
     */
    private static class MoveCallbackDecorator extends CallbackDecorator<StringResult, String>
    {
        /**
         * The list this decorator reorders in place; moveAction passes the state's action-order
         * list for the chosen pre or post side.
         */
        private final List<String> codes;

        private final String code;
        
        /**
         * Offset added to the action's current index, so an action at index 2 with direction -1
         * swaps with index 1; index plus direction must stay inside the list.
         */
        private final int direction;

        /**
         * Конструктор.
         * 
         * @param decorated декорируемый callback.
         * @param codes список кодов действий.
         * @param code код двигаемого действия.
         * @param direction смещение позиции действия в списке.
         */
        public MoveCallbackDecorator(AsyncCallback<String> decorated, List<String> codes, String code, int direction)
        {
            super(decorated);
            this.codes = codes;
            this.code = code;
            this.direction = direction;
        }
        
        /**
         * Converts the server's StringResult to the plain string the caller's callback expects,
         * swapping locally only on success.
         */
        @Override
        protected String apply(StringResult from)
        {
            String result = from.get();
            // The index is looked up when the answer arrives, not at construction, so it reflects
            // the list at that moment; a code missing from the list gives -1, and Collections.swap
            // then throws IndexOutOfBoundsException.
            int index = codes.indexOf(code);
            // An empty string means the server accepted the move; a non-empty message leaves the
            // local order unchanged but is still returned to the caller.
            if (StringUtilities.isEmpty(result))
                Collections.swap(codes, index, index + direction);
            return result;
        }
    }
        
    /**
     * Bus on which the decorators announce local model changes; must be injected before any call
     * that fires events.
     */
    @Inject
    EventBus eventBus;

    /**
     * Dispatcher for every request; most methods reach it through getService(), and resetWorkflow
     * reads the field directly.
     */
    @Inject
	DispatchAsync service;

	/**
	 * Creates an action on the server for the given state and side. The returned action is then
	 * registered locally in the effective set, the declared set and the order list, so later moves
	 * and deletes find it.
	 */
	public void addAction(MetaClass metaClass, String title, IProperties properties, final State state, 
	        Action.ActionType type, boolean isPreAction, AsyncCallback<Action> callback)
	{
	    final boolean isPre = isPreAction;
		getService().execute(new AddActionAction(metaClass.getFqn(), state.getCode(), isPre, title, type, properties),
		        //добавляем действие в ответе от сервера
		        new CallbackDecorator<GetActionResult, Action>(callback)
		        {
                    
                    @Override
                    protected Action apply(GetActionResult from)
                    {
                        final Action action = from.get();
                        state.getActions(isPre).add(action);
                        state.getDeclaredActions(isPre).add(action);
                        // The code is appended, so a new action always ends up last in the local
                        // order.
                        state.getActionsOrder(isPre).add(action.getCode());
                        return action;
                    }
                });
	}

	/**
	 * Same flow as addAction, but conditions have no order list, so only the effective and
	 * declared sets receive the returned condition.
	 */
	public void addCondition(MetaClass metaClass, String title, IProperties properties, final State state,
			Condition.ConditionType type, boolean isPreCondition, AsyncCallback<Condition> callback) 
	{
	    final boolean isPre = isPreCondition;
		getService().execute(new AddConditionAction(metaClass.getFqn(), state.getCode(), isPre, title, type, properties), 
                new CallbackDecorator<GetConditionResult, Condition>(callback)
		        {

                    
                    @Override
                    protected Condition apply(GetConditionResult from)
                    {
                        final Condition condition = from.get();
                        state.getConditions(isPre).add(condition);
                        state.getDeclaredConditions(isPre).add(condition);
                        return condition;
                    }
		        });
	}

    /**
     * The state returned by the server is appended to the end of the workflow's state list, and
     * the event tells listeners the template changed.
     */
    public void addState(final MetaClass metaClass, String code, String title, String descripton, Color color, StateResponsible responsible, State.ResponsibleType responsibleType,
                            AsyncCallback<State> callback)
	{
		getService().execute(new AddStateAction(metaClass.getFqn(), code, title, descripton, color, responsible, responsibleType),
               new CallbackDecorator<GetStateResult, State>(callback)
                {
                    @Override
                    protected State apply(GetStateResult from)
                    {
                        State state = from.get();
                        metaClass.getWorkflow().getStates().add(state);
                        eventBus.fireEvent(new WorkflowTemplateChangedEvent(metaClass));
                        return state;
                    }
		        });
	}
	
	/**
	 * Запрос на удаление в сервис. Нужно передать метакласс и состояние, в котором находится действие, удаляемое действие, а также параметр является ли действие предварительным.
	 * В последствии изменения попадают  в метаинформацию
	 */
	public void deleteAction(MetaClass metaClass, State state, Action action, boolean preAction, 
	        CallbackDecorator<String, Action> callback)
	{
	    boolean isPre = preAction;
		// The request identifies the action by its code and the state's code, not by the objects
		// themselves.
		getService().execute(new DelActionAction(metaClass.getFqn(), state.getCode(), action.getCode(), isPre),
		        new CallbackDecorator<StringResult, String>(callback)
		        {
                    
                    @Override
                    protected String apply(StringResult from)
                    {
                        final StringResult str = from;
                        // An empty result means success; any other string is passed to the caller
                        // and the local state keeps the action.
                        if (StringUtilities.isEmpty(str.get()))
                        {
                            // The effective set, the declared set and the order are all updated.
                            state.getActions(preAction).remove(action);
                            state.getDeclaredActions(preAction).remove(action);
                            // Removal from the order list is by code and drops its first
                            // occurrence only.
                            state.getActionsOrder(preAction).remove(action.getCode());
                        }
                        return str.get();
                    }
                });
	}
	
    /**
     * Mirrors deleteAction for conditions; removal from both sets relies on Condition equality to
     * find the instance held there.
     */
    public void deleteCondition(MetaClass metaClass, State state, Condition condition, boolean preCondition,
            CallbackDecorator<String, Condition> callback)
	{
        boolean isPre = preCondition;
        getService().execute(new DelConditionAction(metaClass.getFqn(), state.getCode(), condition.getCode(), 
                isPre), 
                new CallbackDecorator<StringResult, String>(callback)
                {

                    
                    @Override
                    protected String apply(StringResult from)
                    {
                        final StringResult str = from;
                        // The same empty-means-success rule as deleteAction applies here.
                        if (StringUtilities.isEmpty(str.get()))
                        {
                            // Both the effective set and the declared set are updated.
                            state.getConditions(preCondition).remove(condition);
                            state.getDeclaredConditions(preCondition).remove(condition);
                        }
                        return str.get();
                    }
                }); 		   
	}

    /**
     * Wraps the single state in a one-element list so single and bulk deletion share the
     * deleteStates path and its local cleanup.
     */
    public void deleteState(MetaClass metaClass, State state, final AsyncCallback<String> callback)
    {
        Collection<State> statesToDelete = new ArrayList<State>(1);
        statesToDelete.add(state);
        deleteStates(metaClass, statesToDelete, callback);
	}
	
    @Override
    public void deleteStates(final MetaClass metaClass, final Collection<State> statesToDelete,
            final AsyncCallback<String> callback)
    {
        // Collections2.transform gives a lazy view over statesToDelete, not a copy; codes are read
        // from the states whenever the view is iterated.
        final Collection<String> stateCodes = Collections2.transform(statesToDelete, new Function<State, String>()
        {
            @Override
            public String apply(State state)
            {
                return state.getCode();
            }
        });
        getService().execute(new DelStateAction(metaClass.getFqn(), stateCodes),
                new CallbackDecorator<DelStateResponse, String>(callback)
                {

                    @Override
                    protected String apply(DelStateResponse result)
                    {
                        // States and their transitions are removed locally only when the server
                        // returns an empty result.
                        if (StringUtilities.isEmpty(result.get()))
                        {
                            // Every transition that starts or ends at a deleted state is also
                            // dropped, so none refers to a missing state; deleting "closed"
                            // removes both "open→closed" and "closed→open".
                            for (State state : statesToDelete)
                            {
                                metaClass.getWorkflow().getStates().remove(state);
                                // The iterator's own remove is used so entries can be dropped
                                // while the collection is being traversed.
                                Iterator<Transition> iterator = metaClass.getWorkflow().getTransitions().iterator();
                                while (iterator.hasNext())
                                {
                                    Transition transition = iterator.next();
                                    if (ObjectUtils.equals(transition.getBeginState(), state.getCode())
                                         || ObjectUtils.equals(transition.getEndState(), state.getCode()))
                                        iterator.remove();
                                }
                            }
                        }
                        // Both events fire whether or not the deletion succeeded, so marker
                        // warnings and the template refresh also follow a refused deletion.
                        eventBus.fireEvent(new ChangeStateMarkersUpdatedEvent(result.getEditStateMarkersWarning()));
                        eventBus.fireEvent(new WorkflowTemplateChangedEvent(metaClass));
                        return result.get();
                    }
                });
    }
	
    /**
     * Replaces the edited action with the server's version in the effective set only. The declared
     * set and order list are left as they are, and the order list is keyed by code.
     */
    public void editAction(MetaClass metaClass, final Action action, IProperties properties, final State state, final boolean isPreAction, String title, 
            AsyncCallback<Action> callback)
	{
        getService().execute(new EditActionAction(metaClass.getFqn(), state.getCode(), isPreAction, action.getCode(), title, properties), 
                        new CallbackDecorator<GetActionResult, Action>(callback)
                        {

                            
                            @Override
                            protected Action apply(GetActionResult from)
                            {
                                Action act = from.get();
                                Set<Action> actions = state.getActions(isPreAction);
                                // Removing first guarantees the old instance leaves the set; if
                                // the new action were equal to it, add alone would keep the stale
                                // object.
                                actions.remove(action);
                                actions.add(act);
                                return act;
                            }
                        });
		
	}

    /**
     * Mirrors editAction: only the effective condition set gets the server's replacement.
     */
    public void editCondition(MetaClass metaClass, final Condition condition, IProperties properties, final State state, 
            final boolean isPreCondition, String title, AsyncCallback<Condition> callback)
	{
        getService().execute(new EditConditionAction(metaClass.getFqn(), state.getCode(), isPreCondition, condition.getCode(),
                        title, properties), 
                        new CallbackDecorator<GetConditionResult, Condition>(callback)
                        {
                    
                            
                            @Override
                            protected Condition apply(GetConditionResult from)
                            {
                                Condition cond = from.get();
                                Set<Condition> conditions = state.getConditions(isPreCondition);
                                // Removal before add follows the same set rule as in editAction.
                                conditions.remove(condition);
                                conditions.add(cond);
                                return cond;
                            }
                        });
	}

	/**
	 * Sends the new title, description, color and responsible settings. The returned state is
	 * placed through afterSucessfullEdit so it keeps its position in the list.
	 */
	public void editState(final MetaClass metaClass, State state, String title, String descripton, Color color, StateResponsible responsible, 
	        State.ResponsibleType responsibleType, AsyncCallback<State> callback)
	{
	
        getService().execute(new EditStateAction(metaClass.getFqn(), state.getCode(), title, descripton, color, responsible, responsibleType),
                new CallbackDecorator<GetStateResult, State>(callback)
                {

                    
                    @Override
                    protected State apply(GetStateResult from)
                    {
                        return WorkflowModificationServiceImpl.this.afterSucessfullEdit(metaClass, state, from);
                    }  
                });
	}

	/**
	 * Редактирование настроек состояния
	 * @param changedStateSettings список измененных настроек
	 */
    public void editStateSettings(final MetaClass metaClass, final String stateCode,
            final Collection<StateSetting> changedStateSettings, AsyncCallback<State> callback)
    {
        // Only the changed settings are sent, but the local settings list is later refilled with
        // the full list from the response.
        stateSettings(metaClass, new EditStateSettingsAction(metaClass.getFqn(), stateCode, changedStateSettings), callback);
    }
    
	/**
	 * Accessor for the injected dispatcher used by most requests.
	 */
	public DispatchAsync getService() {
        return service;
    }
    
    /**
     * Перемещает действие на сервере. Если в ответе пустая строка,
     * коды действий меняются местами и в локальном порядке действий состояния.
     */
	public void moveAction(MetaClass metaClass, State state, Action action,int direction,  boolean preAction, 
	        CallbackDecorator<String, Action> callback) 
	{
		// The decorator receives the live order list for the pre or post side, and it is swapped
		// only after the server confirms with an empty string.
		getService().execute(new MoveActionAction(metaClass.getFqn(), state.getCode(), action.getCode(), preAction, direction),
		        new MoveCallbackDecorator(callback, state.getActionsOrder(preAction), action.getCode(), direction));
	}


	public void moveState(final MetaClass metaClass, State state, int direction,
			                CallbackDecorator<String, State> callback)
	{
		// Unlike moveAction, no local swap is computed: the whole state list is replaced by the
		// server's ordering, and an empty string is always returned, so the caller sees success.
		getService().execute(new MoveStateAction(metaClass.getFqn(), state.getCode(), direction), 
                new CallbackDecorator<StatesResult, String>(callback)
                 {
                       @Override
                       protected String apply(StatesResult from)
                       {
                            // The list is refilled in place rather than replaced, so the workflow
                            // object keeps the same list instance.
                            final List<State> states = metaClass.getWorkflow().getStates();
                            states.clear();
                            states.addAll(from.getStates());
                            eventBus.fireEvent(new WorkflowTemplateChangedEvent(metaClass));
                            return "";
                        }
                 });
	}
    
	/**
	 * Сброс настроек состояния
	 * @param metaClass метакласс
	 * @param stateCode код состояния
	 */ 
    public void resetStateSettings(final MetaClass metaClass, final String stateCode, AsyncCallback<State> callback)
    {
        // A null set of changed settings plus resetSettings() asks the server for defaults, and
        // the local settings are then overwritten with what it returns.
        stateSettings(metaClass, 
                        new EditStateSettingsAction(metaClass.getFqn(), stateCode, null).resetSettings(),
                        callback);
    }
    
    /**
     * Restores the workflow on the server and mirrors the returned transitions and states into the
     * local workflow.
     */
    public void resetWorkflow(final MetaClass metaClass, final AsyncCallback<Workflow> callback)
	{
        this.service.execute(new ResetWorkflowAction(metaClass.getFqn()),
                new CallbackDecorator<GetWorkflowResponse, Workflow>(callback)
                {
                    @Override
                    protected Workflow apply(GetWorkflowResponse response)
                    {
                        // Transitions and states are both cleared and refilled in place; the
                        // method returns the metaclass's own workflow, not the workflow object
                        // from the response.
                        metaClass.getWorkflow().getTransitions().clear();
                        metaClass.getWorkflow().getTransitions().addAll(response.get().getTransitions());
                        metaClass.getWorkflow().getStates().clear();
                        metaClass.getWorkflow().getStates().addAll(response.get().getStates());
                        WorkflowModificationServiceImpl.this.eventBus.fireEvent(new WorkflowTemplateChangedEvent(metaClass));
                        return metaClass.getWorkflow();
                    }
                });
	}

    /**
     * Toggles a state's enabled flag; the returned state replaces the local one at the same index
     * through afterSucessfullEdit.
     */
    public void setStateEnabled(final MetaClass metaClass, final State state, boolean enabled, 
                        AsyncCallback<State> callback)
    {
        getService().execute(new EditStateEnabledAction(metaClass.getFqn(), state.getCode(), enabled),
                new CallbackDecorator<GetStateResult, State>(callback)
                {
                    @Override
                    protected State apply(GetStateResult from)
                    {
                        return WorkflowModificationServiceImpl.this.afterSucessfullEdit(metaClass, state, from);
                    }  
                });
    }

    /**
     * Sends the desired transitions as pairs with titles keyed by the same pairs. The local
     * transition collection is then refilled from the server's full set and returned to the
     * caller.
     */
    public void updateTransitions(final MetaClass metaClass, List<Pair<String, String>> transitions,
            Map<Pair<String, String>, String> titles, AsyncCallback<Collection<Transition>> callback)
    {
        getService().execute(new SetTransitionsAction(metaClass.getFqn(), transitions, titles), 
                new CallbackDecorator<GetTransitionsResult, Collection<Transition>>(callback) 
                {
                    
                    @Override
                    protected Collection<Transition> apply(GetTransitionsResult from)
                    {
                        // The marker warning is published before the local transitions are
                        // replaced.
                        eventBus.fireEvent(new ChangeStateMarkersUpdatedEvent(from.getEditStateMarkersWarning()));
                        Collection<Transition> metaClassTrans = metaClass.getWorkflow().getTransitions();
                        metaClassTrans.clear();
                        metaClassTrans.addAll(from.get());
                        return metaClassTrans;
                    }
                }); 
    }

    /**
     * Sends a DelStateAction with an extra true argument and never touches the local model. Only
     * the marker warning event fires, and the server's string reaches the caller.
     */
    public void validateDeleteStates(final MetaClass metaClass, final Collection<State> statesToDelete, 
                final AsyncCallback<String> callback)
    {
        // Same lazy code view as in deleteStates.
        final Collection<String> stateCodes = Collections2.transform(statesToDelete, new Function<State, String>()
        {
            @Override
            public String apply(State state)
            {
                return state.getCode();
            }
        });
        getService().execute(new DelStateAction(metaClass.getFqn(), stateCodes, true), 
                new CallbackDecorator<DelStateResponse, String>(callback)
               {
                    @Override
                    protected String apply(DelStateResponse result)
                    {
                        eventBus.fireEvent(new ChangeStateMarkersUpdatedEvent(result.getEditStateMarkersWarning()));
                        return result.get(); 
                    }
                });
    }

    /**
     * Asks the server to validate the whole workflow and passes its message through unchanged.
     */
    public void validateStates(final MetaClass metaClass, AsyncCallback<String> callback)
    {
        getService().execute(new ValidateWorkflowAction(metaClass.getFqn()),
            new CallbackDecorator<StringResult, String>(callback)
            {
                protected String apply(StringResult from)
                {
                    return from.get();
                }
            });
    }
    
    /**
     * Asks the server to validate the workflow as if the given state were absent, with the delete
     * flag forwarded as is; the message passes through unchanged.
     */
    public void validateWorkflowWithoutState(final MetaClass metaClass, State state, 
            boolean delete, AsyncCallback<String> callback)
    {
        getService().execute(
                new ValidateWorkflowWithoutStateAction(metaClass.getFqn(), state.getCode(), delete), 
                new CallbackDecorator<StringResult, String>(callback)
                 {
                    @Override
                    protected String apply(StringResult from)
                    {
                        return from.get();
                    }
                 });
    }
     /**
     * Метод вызывается в случае успешного редактирования состояния. Он обновляет метаинформацию в соответствии
     * того, как была изменена метаинформация на сервере.
     */
    protected State afterSucessfullEdit(final MetaClass metaClass, final State state, GetStateResult from)
    {
        // The state found by equals is replaced at its own index, so the order is kept: editing B
        // in [A, B, C] gives [A, B', C].
        final State newState = from.get();
        final List<State> states = metaClass.getWorkflow().getStates();
        int stateIndex = states.indexOf(state);
        if (-1 != stateIndex)
        {
            states.remove(stateIndex);
            states.add(stateIndex, newState);
        }
        else
        {
            states.add(newState);
        }
        // Fired in both branches so listeners redraw the template after any successful edit.
        eventBus.fireEvent(new WorkflowTemplateChangedEvent(metaClass));
        return newState;
    }
    /**
     * Обновление настроек.
     */
    private void stateSettings(final MetaClass metaClass, final EditStateSettingsAction action,
            AsyncCallback<State> callback)
    {
        getService().execute(action, 
                new CallbackDecorator<GetStateResult, State>(callback)
                {
                    @Override
                    protected State apply(GetStateResult from)
                    {
                        final State state = metaClass.getWorkflow().getState(action.getStateCode());
                        // The state's settings list is refilled in place with the returned
                        // settings, and the caller gets the local state object, not the one from
                        // the response.
                        final List<StateSetting> stateSettings = state.getStateSettings();
                        stateSettings.clear();
                        stateSettings.addAll(from.get().getStateSettings());
                        return state;
                    }
                });
    }
}
