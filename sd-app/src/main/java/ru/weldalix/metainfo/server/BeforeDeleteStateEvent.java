package ru.weldalix.metainfo.server;

import ru.weldalix.metainfo.server.spi.elements.wf.StateImpl;

/**
 * Событие перед удалением состояния. Включает в себя удаляемое состояние.
 */
public class BeforeDeleteStateEvent extends AbstractCancelMessage
{
    private static final long serialVersionUID = 8968343523637527265L;

    /**
     *
     * @param state состояние, перед удалением которого вызывается событие
     */
    public BeforeDeleteStateEvent(StateImpl state)
    {
        super(state);
    }

    /**
     * @return удаляемое состояние
     */
    public StateImpl getState()
    {
        // The cast always succeeds because the constructor only accepts a StateImpl as the source.
        return (StateImpl)getSource();
    }
}
