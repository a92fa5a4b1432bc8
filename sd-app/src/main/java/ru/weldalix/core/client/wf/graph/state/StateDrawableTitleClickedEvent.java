package ru.weldalix.core.client.wf.graph.state;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие - нажатие по надписи узла
 */
public class StateDrawableTitleClickedEvent extends GwtEvent<StateDrawableTitleClickedHandler>
{
    /**
     * Type used to register this event.
     */
    private static final GwtEvent.Type<StateDrawableTitleClickedHandler> TYPE = new GwtEvent.Type<StateDrawableTitleClickedHandler>();

    public static GwtEvent.Type<StateDrawableTitleClickedHandler> getType()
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
    public StateDrawableTitleClickedEvent(StateDrawable state)
    {
        this.state = state;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GwtEvent.Type<StateDrawableTitleClickedHandler> getAssociatedType()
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
    protected void dispatch(StateDrawableTitleClickedHandler handler)
    {
        handler.onStateDrawableTitleClicked(this);
    }
}
