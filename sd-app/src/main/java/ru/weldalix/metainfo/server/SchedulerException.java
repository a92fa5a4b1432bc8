package ru.weldalix.metainfo.server;

import ru.weldalix.commons.shared.FxException;

/**
 * Исключение при работе с задачами планировщика и их правилами выполнения.
 */
public class SchedulerException extends FxException
{
    public SchedulerException(String msg)
    {
        // Always passes true as FxException's second argument. No constructor takes a cause.
        super(msg, true);
    }
}
