// Stand-in for the AggreGate class DisconnectionException: the connection to the server was lost or refused.
package com.tibbo.aggregate.common.device;

/**
 * Соединение с сервером потеряно или отвергнуто.
 */
public class DisconnectionException extends Exception
{
    private static final long serialVersionUID = 1L;

    public DisconnectionException(String message)
    {
        super(message);
    }

    public DisconnectionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
