package ru.weldalix.core.client.wf.graph.state;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Fired after a state is dropped at a new place; a handler may ask for the move to be undone.
 */
public class StateDrawableMovedEvent extends GwtEvent<StateDrawableMovedHandler>
{
    /**
     * Type used to register this event.
     */
    private static final GwtEvent.Type<StateDrawableMovedHandler> TYPE = new GwtEvent.Type<StateDrawableMovedHandler>();

    public static GwtEvent.Type<StateDrawableMovedHandler> getType()
    {
        return TYPE;
    }

    /**
     * Элемент на котором произошло событие
     */
    private final StateDrawable state;

    /**
     * сделать ли откат от события
     */
    private boolean rollback = false;

    /**
     * Конструктор
     * 
     * @param state - Элемент на котором произошло событие
     */
    public StateDrawableMovedEvent(StateDrawable state)
    {
        this.state = state;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GwtEvent.Type<StateDrawableMovedHandler> getAssociatedType()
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
     * @return true - откатиться; иначе false
     */
    public boolean roolback()
    {
        return rollback;
    }

    /**
     * Сделать ли откат от события
     * 
     * @param value таки сделать
     */
    public void setRollback(boolean value)
    {
        rollback = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void dispatch(StateDrawableMovedHandler handler)
    {
        handler.onStateDrawableMoved(this);
    }
}
