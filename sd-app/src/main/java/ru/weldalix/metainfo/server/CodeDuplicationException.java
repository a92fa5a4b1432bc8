/*
 * Narrower ClassMetainfoServiceException type, so callers can catch this case on its own.
 */
package ru.weldalix.metainfo.server;

public class CodeDuplicationException extends ClassMetainfoServiceException
{
    public CodeDuplicationException(String msg)
    {
        super(msg);
    }
}
