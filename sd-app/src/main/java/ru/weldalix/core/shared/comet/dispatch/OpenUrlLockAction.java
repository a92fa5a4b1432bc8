package ru.weldalix.core.shared.comet.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Action, блокировки открытия события с указанным UUID если оно еще не открыто.
 */

public class OpenUrlLockAction implements Action<SimpleResult<Boolean>>
{
    /**
     * The lock is keyed on this event UUID.
     */
    private String eventUUID;
    /**
     * @param eventUUID - UUID события
     */
    public OpenUrlLockAction(String eventUUID)
    {
        this.eventUUID = eventUUID;
    }

    /**
     * serialization constructor
     */
    protected OpenUrlLockAction()
    {
    }

    /**
     * Получить UUID события
     * 
     * @return Получить UUID события
     */
    public String getEventUUID()
    {
        return eventUUID;
    }

}
