/*
 * Narrower ClassMetainfoServiceException type, so callers can catch this case on its own.
 */
package ru.weldalix.metainfo.server;

public class CheckLicenseGroupsException extends ClassMetainfoServiceException
{
    public CheckLicenseGroupsException(String msg)
    {
        super(msg);
    }
}
