/*
 * Shared string constants: an admin role name and, under SessionInfo, the keys naming the entries
 * that describe a user session.
 */
package ru.weldalix.sec.shared;

public interface Constants
{
    String ROLE_ADMIN = "ROLE_ADMIN";

    interface SessionInfo
    {
        String USERNAME = "username";

        String ALL_SESSION_COUNT = "allSessionCount";

        String ACTIVE_SESSION_COUNT = "activeSessionCount";

        String LAST_ACCESS_DATE = "lastAccessDate";

        String IS_ACTIVE = "isActive";

        String LICENSE = "license";

        String IS_SUPER = "isSuperUser";

        String REMOTE_ADDR = "remoteAddress";
    }
}
