// Stand-in for the AggreGate class RemoteDeviceErrorException: the server answered a request with an error.
package com.tibbo.aggregate.common.device;

/**
 * Сервер ответил на запрос ошибкой.
 */
public class RemoteDeviceErrorException extends Exception
{
    private static final long serialVersionUID = 1L;

    public RemoteDeviceErrorException(String message)
    {
        super(message);
    }

    public RemoteDeviceErrorException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
