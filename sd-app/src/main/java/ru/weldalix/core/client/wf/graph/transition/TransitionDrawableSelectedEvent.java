/*
 * GWT event that carries the TransitionDrawable whose selection was toggled; handlers registered
 * under the shared TYPE receive it through onTransitionDrawableSelected.
 */
package ru.weldalix.core.client.wf.graph.transition;

import com.google.gwt.event.shared.GwtEvent;

public class TransitionDrawableSelectedEvent extends GwtEvent<TransitionDrawableSelectedHandler>
{

    /**
     * A single type instance, so firing and registering code agree on one key.
     */
    private static final Type<TransitionDrawableSelectedHandler> TYPE =
	    new Type<TransitionDrawableSelectedHandler>();
    private final TransitionDrawable transition;

    public static Type<TransitionDrawableSelectedHandler> getType()
    {
        return TYPE;
    }

    public TransitionDrawableSelectedEvent(final TransitionDrawable transition)
    {
        this.transition = transition;
    }

    @Override
    public Type<TransitionDrawableSelectedHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * Возвращает переход.
     *
     * @return переход.
     */
    public TransitionDrawable getTransition()
    {
        return transition;
    }

    @Override
    protected void dispatch(final TransitionDrawableSelectedHandler handler)
    {
        handler.onTransitionDrawableSelected(this);
    }

}
