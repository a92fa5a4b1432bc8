package ru.weldalix.core.shared.comet.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;

/**
 * Это <code>CometStopAction</code> для остановки режима ожидания событий у клиента
 */

public class CometStopAction implements Action<EmptyResult>
{
    /**
     * Identifies which client's waiting loop is to be stopped.
     */
    private String connectionUUID;
    
    /**
     * Конструктор
     * @param connectionUUID
     */
    public CometStopAction(String connectionUUID)
    {
        this.connectionUUID = connectionUUID;
    }

    /**
     * serialization constructor
     */
    protected CometStopAction()
    {
    }
    
    /**
     * Получить UUID соединения
     * 
     * @return Получить UUID соединения
     */
    public String getConnectionUUID()
    {
        return connectionUUID;
    }

}
