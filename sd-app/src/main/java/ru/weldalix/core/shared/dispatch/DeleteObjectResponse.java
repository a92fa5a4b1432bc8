/*
 * Reply to DeleteObjectAction holding the UUID of the deleted object and a second UUID, gotoUuid.
 * Both are set once at construction.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Result;

/**
 * Ответ на {@link DeleteObjectAction}. Просто подтверждение удаления.
 *
 *
 */
public class DeleteObjectResponse implements Result
{
    private String deletedUuid;
    private String gotoUuid;

    public DeleteObjectResponse(String deletedUuid, String gotoUuid)
    {
        this.deletedUuid = deletedUuid;
        this.gotoUuid = gotoUuid;
    }

    /**
     * Serialization constructor; both UUIDs stay null.
     */
    protected DeleteObjectResponse()
    {
    }

    public String getDeletedUuid()
    {
        return deletedUuid;
    }

    public String getGotoUuid()
    {
        return gotoUuid;
    }
}
