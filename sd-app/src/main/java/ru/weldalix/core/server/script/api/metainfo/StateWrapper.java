/*
 * Presents a workflow state to scripts: simple attributes are forwarded to the wrapped State,
 * while actions and conditions are converted through ActionWrapper.WRAPPER and
 * ConditionWrapper.WRAPPER. Unordered groups come back as new HashSet copies and sorted actions as
 * new ArrayList copies, so callers get a snapshot they may change without touching the State. The
 * boolean flags choose pre items (true) or post items (false), and the getPre/getPost methods
 * simply fix that flag.
 */
package ru.weldalix.core.server.script.api.metainfo;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Обертка над состоянием
 */
public class StateWrapper implements IStateWrapper
{
    /**
     * Assigned once in the constructor and read by every method, directly or through the private
     * helpers, so a null state makes each accessor throw NullPointerException.
     */
    private final State state;
    
    /**
     * Converts State objects for Guava transforms and direct calls such as
     * WorkflowWrapper.getState, and a null state gives a null wrapper.
     */
    public static final Function<State, IStateWrapper> WRAPPER = new Function<State, IStateWrapper>()
    {
        @Override
        public StateWrapper apply(State input)
        {
            return null == input ? null : new StateWrapper(input);
        }
    };

    public StateWrapper(final State state)
    {
        super();
        this.state = state;
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IStateWrapper#getActions(boolean)
     */
    public Set<IActionWrapper> getActions(boolean isPreActions)
    {
        // Collections2.transform returns a lazy view, and copying it into a HashSet wraps each
        // action once and breaks the link to the State. Iteration order is not kept, so use
        // getActionsOrder or getPreActions/getPostActions when order matters.
        return new HashSet<IActionWrapper>(Collections2.transform(state.getActions(isPreActions), ActionWrapper.WRAPPER));
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IStateWrapper#getActionsOrder(boolean)
     */
    public List<String> getActionsOrder(boolean isPreActions)
    {
        // Handed back exactly as the State returns it, so the list holds action codes rather than
        // wrapped actions.
        return state.getActionsOrder(isPreActions);
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IStateWrapper#getCode()
     */
    @Override
    public String getCode()
    {
        return state.getCode();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IStateWrapper#getColor()
     */
    @Override
    public Color getColor()
    {
        return state.getColor();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IStateWrapper#getDeclaredActions(boolean)
     */
    public Set<IActionWrapper> getDeclaredActions(boolean isPreActions)
    {
        // Same copying as getActions, but over the actions the State reports as declared.
        return new HashSet<IActionWrapper>(Collections2.transform(state.getDeclaredActions(isPreActions), ActionWrapper.WRAPPER));
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IStateWrapper#getDeclaredConditions(boolean)
     */
    public Set<IConditionWrapper> getDeclaredConditions(boolean isPreConditions)
    {
        // Wrapped with ConditionWrapper.WRAPPER and copied into a new HashSet, so the result is an
        // unordered snapshot.
        return new HashSet<IConditionWrapper>(Collections2.transform(state.getDeclaredConditions(isPreConditions),
                ConditionWrapper.WRAPPER));
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IStateWrapper#getDescription()
     */
    public String getDescription()
    {
        return state.getDescription();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IStateWrapper#getMetaClass()
     */
    public IMetaClassWrapper getMetaClass()
    {
        // Goes through the metaclass wrapper function.
        return MetaClassWrapper.FQN_WRAPPER.apply(state.getMetaClass());
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IStateWrapper#getPostActions()
     */
    public List<IActionWrapper> getPostActions()
    {
        return getSortedActions(false);
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IStateWrapper#getPostConditions()
     */
    public Set<IConditionWrapper> getPostConditions()
    {
        return getConditions(false);
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IStateWrapper#getPreActions()
     */
    public List<IActionWrapper> getPreActions()
    {
        return getSortedActions(true);
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IStateWrapper#getPreConditions()
     */
    public Set<IConditionWrapper> getPreConditions()
    {
        return getConditions(true);
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IStateWrapper#getTitle()
     */
    public String getTitle()
    {
        return state.getTitle();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IStateWrapper#isEnabled()
     */
    public boolean isEnabled()
    {
        return state.isEnabled();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IStateWrapper#isHardcoded()
     */
    public boolean isHardcoded()
    {
        return state.isHardcoded();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IStateWrapper#isInherits()
     */
    public boolean isInherits()
    {
        return state.isInherits();
    }
    
    @Override
    public String toString()
    {
        // Goes through getMetaClass on every call, so the metaclass part is whatever that
        // wrapper's toString yields, and "null" if the wrapper function returns null.
        return "State '" + getTitle() + "' (Metaclass: '" + getMetaClass() + "', Code: '" + getCode() + "')";
    }

    /**
     * Возвращает набор условий
     *
     * @param isPreConditions признак получения предварительных условий
     */
    private Set<IConditionWrapper> getConditions(boolean isPreConditions)
    {
        // Copies the lazy transform view into a HashSet once per call, so later changes to the
        // State's conditions are not reflected.
        return  new HashSet<IConditionWrapper>(Collections2.transform(state.getConditions(isPreConditions), ConditionWrapper.WRAPPER));
    }

    /**
     * Возвращает набор сортированных действий
     * 
     * @param isPreActions признак получения предварительных действий
     */
    private List<IActionWrapper> getSortedActions(boolean isPreActions)
    {
        // The ArrayList copy keeps the order in which State.getSortedActions yields actions,
        // unlike the HashSet used for unordered groups.
        return new ArrayList<IActionWrapper>(Collections2.transform(state.getSortedActions(isPreActions), ActionWrapper.WRAPPER));
    }

   
}
