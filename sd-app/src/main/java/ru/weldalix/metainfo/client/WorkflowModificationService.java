/*
 * Declares the client-side asynchronous contract for editing a metaclass workflow: states, the
 * actions and conditions attached to a state, transitions, per-state settings, resets and
 * validation. Every method returns void, takes the MetaClass whose workflow is involved as its
 * first argument, and reports through a callback. Action and Condition here are the workflow
 * element types, not dispatch actions.
 */
package ru.weldalix.metainfo.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateResponsible;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;

public interface WorkflowModificationService
{
    void addAction(MetaClass metainfo, String script, IProperties properties, State state, Action.ActionType type,
            boolean system, AsyncCallback<Action> asyncCallback);

    void addCondition(MetaClass metainfo, String value, IProperties properties, State state,
            Condition.ConditionType conditionType, boolean finishable, AsyncCallback<Condition> asyncCallback);

    void addState(MetaClass metainfo, String title, String code, String image, Color color,
            StateResponsible setType, State.ResponsibleType responsibleType, AsyncCallback<State> asyncCallback);

    /**
     * deleteAction, deleteCondition, moveAction and moveState take a CallbackDecorator whose first
     * type parameter is String and second the element type, unlike the plain AsyncCallback used by
     * add and edit calls.
     */
    void deleteAction(MetaClass metaClass, State state, Action action, boolean stateChanged,
            CallbackDecorator<String, Action> asyncCallback);

    void deleteCondition(MetaClass metaClass, State state, Condition condition, boolean strict,
            CallbackDecorator<String, Condition> asyncCallback);

    /**
     * Single-state form; deleteStates below takes a collection, and both report a String.
     */
    void deleteState(MetaClass metainfo, State state, AsyncCallback<String> asyncCallback);

    void deleteStates(MetaClass metainfo, Collection<State> states, AsyncCallback<String> asyncCallback);

    void editAction(MetaClass metainfo, Action action, IProperties properties, State state, boolean stateChanged,
            String actionCode, AsyncCallback<Action> asyncCallback);

    /**
     * strict matches the flag taken by deleteCondition; actionCode is passed separately from the
     * condition itself.
     */
    void editCondition(MetaClass metainfo, Condition newCondition, IProperties properties, State state,
            boolean strict, String actionCode, AsyncCallback<Condition> asyncCallback);
    
    void editState(MetaClass metaClass, State oldState, String code, String title, Color color, StateResponsible setType,
            State.ResponsibleType responsibleType, AsyncCallback<State> asyncCallback);

    /**
     * Takes the setting type as a string and a collection of StateSetting values with no State
     * argument, yet reports a State.
     */
    void editStateSettings(MetaClass metaClass, String attributeSetType, Collection<StateSetting> settings,
            AsyncCallback<State> asyncCallback);

    /**
     * targetIndex is a plain int position, and the signature sets no range for it.
     */
    void moveAction(MetaClass metaClass, State state, Action action, int targetIndex, boolean stateChanged, 
            CallbackDecorator<String, Action> asyncCallback);

    /**
     * The target is given as a state number rather than as a State.
     */
    void moveState(MetaClass metainfo, State movedState, int targetStateNumber, 
            CallbackDecorator<String, State> asyncCallback);
    
    /**
     * Identifies the state by a string, whereas editState and setStateEnabled take State objects.
     */
    void resetStateSettings(MetaClass metaClass, String state, AsyncCallback<State> asyncCallback);
   
    void resetWorkflow(MetaClass metainfo, AsyncCallback<Workflow> callback);
   
    void setStateEnabled(MetaClass metainfo, State state, boolean isEnabled, AsyncCallback<State> asyncCallback);

    /**
     * Transitions are addressed by pairs of strings: disabled ones as a list of pairs, the new
     * ordering as a map from pair to string; the callback is typed with a Transition collection.
     */
    void updateTransitions(MetaClass metainfo, List<Pair<String,String>> disabledConditions, 
            Map<Pair<String,String>, String> newOrder, AsyncCallback<Collection<Transition>> callback);
    
    /**
     * Each of the three validate methods reports a String; this one takes a set of states,
     * validateStates only the class, and validateWorkflowWithoutState one excluded state plus an
     * isDefaultState flag.
     */
    void validateDeleteStates(MetaClass metaClass, Collection<State> states, AsyncCallback<String> asyncCallback);

    void validateStates(MetaClass metainfo, AsyncCallback<String> asyncCallback);
    
    void validateWorkflowWithoutState(MetaClass metainfo, State excludedState, boolean isDefaultState, AsyncCallback<String> asyncCallback);
}
