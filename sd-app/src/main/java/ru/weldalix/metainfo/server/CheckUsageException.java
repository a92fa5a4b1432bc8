/*
 * Narrower ClassMetainfoServiceException type, so callers can catch this case on its own.
 */
package ru.weldalix.metainfo.server;

public class CheckUsageException extends ClassMetainfoServiceException
{
    public CheckUsageException(String msg)
    {
        super(msg);
    }
}
