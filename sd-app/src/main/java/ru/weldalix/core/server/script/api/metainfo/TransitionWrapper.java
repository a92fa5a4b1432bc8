/*
 * Gives scripts a read-only view of a workflow transition, forwarding the begin and end state
 * codes, title and enabled flag to the wrapped Transition. WRAPPER converts Transition objects for
 * Guava transforms and maps null to null.
 */
package ru.weldalix.core.server.script.api.metainfo;

import com.google.common.base.Function;

import ru.weldalix.metainfo.shared.elements.wf.Transition;

/**
 * Обертка над переходом
 */
public class TransitionWrapper implements ITransitionWrapper
{
    private final Transition transition;
    
    public static final Function<Transition, ITransitionWrapper> WRAPPER = new Function<Transition, ITransitionWrapper>()
    {
        @Override
        public TransitionWrapper apply(Transition input)
        {
            return null == input ? null : new TransitionWrapper(input);
        }
    };
    
    public TransitionWrapper(final Transition transition)
    {
        super();
        this.transition = transition;
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.ITransitionWrapper#getBeginState()
     */
    @Override
    public String getBeginState()
    {
        // Returns the begin state as a plain String code rather than a state wrapper.
        // WorkflowWrapper.getState turns such a code into a wrapper.
        return transition.getBeginState();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.ITransitionWrapper#getEndState()
     */
    public String getEndState()
    {
        return transition.getEndState();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.ITransitionWrapper#getTitle()
     */
    public String getTitle()
    {
        return transition.getTitle();
    }

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.script.api.metainfo.ITransitionWrapper#isEnabled()
     */
    public boolean isEnabled()
    {
        return transition.isEnabled();
    }
    
    @Override
    public String toString()
    {
        // Unlike the other wrappers, this text comes entirely from the Transition's own toString.
        return transition.toString();
    }

   
}
