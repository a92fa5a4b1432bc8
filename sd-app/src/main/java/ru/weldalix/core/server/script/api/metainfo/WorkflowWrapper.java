/*
 * Presents a workflow to scripts. Lookups by code go to the wrapped Workflow, and each result
 * passes through the matching wrapper function (ActionWrapper, ConditionWrapper, StateWrapper or
 * TransitionWrapper), so a null lookup result comes back as null. The collection getters return
 * lazy Guava views rather than copies. Transition existence is checked through TransitionAdapter
 * instead of the workflow's getTransition.
 */
package ru.weldalix.core.server.script.api.metainfo;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;

import java.util.Collection;

import ru.weldalix.metainfo.shared.elements.adapters.TransitionAdapter;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;

/**
 * Обертка над бизнес-процессом
 */
public class WorkflowWrapper implements IWorkflowWrapper
{
    private final Workflow workflow;

    /**
     * Typed to produce the concrete WorkflowWrapper, and maps a null workflow to null.
     */
    public static final Function<Workflow, WorkflowWrapper> WRAPPER = new Function<Workflow, WorkflowWrapper>()
    {
        @Override
        public WorkflowWrapper apply(Workflow input)
        {
            return null == input ? null : new WorkflowWrapper(input);
        }
    };

    public WorkflowWrapper(final Workflow workflow)
    {
        super();
        this.workflow = workflow;
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IWorkflowWrapper#getAction(java.lang.String, java.lang.String)
     */
    public IActionWrapper getAction(String stateCode, String actCode)
    {
        // Missing actions come back as null through the wrapper function.
        return ActionWrapper.WRAPPER.apply(workflow.getAction(stateCode, actCode));
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IWorkflowWrapper#getCondition(java.lang.String, java.lang.String)
     */
    public IConditionWrapper getCondition(String stateCode, String conditionCode)
    {
        // A null condition from the workflow becomes null, not an empty wrapper.
        return ConditionWrapper.WRAPPER.apply(workflow.getCondition(stateCode, conditionCode));
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IWorkflowWrapper#getEndState()
     */
    public IStateWrapper getEndState()
    {
        // The end state is fetched from the workflow on each call and wrapped anew. A null end
        // state gives null.
        return StateWrapper.WRAPPER.apply(workflow.getEndState());
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IWorkflowWrapper#getOriginalState()
     */
    public IStateWrapper getOriginalState()
    {
        return StateWrapper.WRAPPER.apply(workflow.getOriginalState());
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IWorkflowWrapper#getState(java.lang.String)
     */
    public IStateWrapper getState(String code)
    {
        return StateWrapper.WRAPPER.apply(workflow.getState(code));
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IWorkflowWrapper#getStates()
     */
    public Collection<IStateWrapper> getStates()
    {
        // Collections2.transform gives a lazy view: states are wrapped again on each iteration,
        // and the view follows whatever collection workflow.getStates returned. The view does not
        // support adding elements.
        return Collections2.transform(workflow.getStates(), StateWrapper.WRAPPER);
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IWorkflowWrapper#getTransition(java.lang.String, java.lang.String)
     */
    public ITransitionWrapper getTransition(String from, String to)
    {
        // The from and to codes are passed straight to the workflow, and a null lookup result
        // gives null.
        return TransitionWrapper.WRAPPER.apply(workflow.getTransition(from, to));
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IWorkflowWrapper#getTransitions()
     */
    public Collection<ITransitionWrapper> getTransitions()
    {
        // Built from workflow.getActiveTransitions and wrapped lazily, in the same way as
        // getStates.
        return Collections2.transform(workflow.getActiveTransitions(), TransitionWrapper.WRAPPER);
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IWorkflowWrapper#isInherit()
     */
    public boolean isInherit()
    {
        return workflow.isInherit();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IWorkflowWrapper#isTransitionExists(ru.weldalix.core.server.script.api.metainfo.IStateWrapper, ru.weldalix.core.server.script.api.metainfo.IStateWrapper)
     */
    public boolean isTransitionExists(IStateWrapper beginState, IStateWrapper endState)
    {
        // Reduces to the code-based overload. Both arguments must be non-null because getCode is
        // called on them, which matches the package's non-null parameter default.
        return isTransitionExists(beginState.getCode(), endState.getCode());
    }
    
    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.IWorkflowWrapper#isTransitionExists(java.lang.String, java.lang.String)
     */
    public boolean isTransitionExists(String beginStateCode, String endStateCode)
    {
        // Existence is decided by TransitionAdapter.process, not by getTransition above. The
        // result is true exactly when process returns a non-null Transition for the two codes.
        Transition transition = TransitionAdapter.process(workflow, beginStateCode, endStateCode);
        return null != transition;
    }
    
    @Override
    public String toString()
    {
        // Fixed text that says nothing about the wrapped workflow's states or transitions.
        return "Workflow ---";
    }
}
