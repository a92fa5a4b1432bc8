package ru.weldalix.core.client.wf.graph.state;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Fired when a left click toggles a state's selection; the new state is read from
 * getState().isSelected().
 */
public class StateDrawableSelectedEvent extends GwtEvent<StateDrawableSelectedHandler>
{
    /**
     * Type used to register this event.
     */
    private static final GwtEvent.Type<StateDrawableSelectedHandler> TYPE = new GwtEvent.Type<StateDrawableSelectedHandler>();

    public static GwtEvent.Type<StateDrawableSelectedHandler> getType()
    {
        return TYPE;
    }

    /**
     * Элемент на котором произошло событие
     */
    private final StateDrawable state;

    /**
     * Конструктор
     * 
     * @param state - Элемент на котором произошло событие
     */
    public StateDrawableSelectedEvent(StateDrawable state)
    {
        this.state = state;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GwtEvent.Type<StateDrawableSelectedHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * @return Элемент на котором произошло событие
     */
    public StateDrawable getState()
    {
        return state;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void dispatch(StateDrawableSelectedHandler handler)
    {
        handler.onStateDrawableSelected(this);
    }
}
