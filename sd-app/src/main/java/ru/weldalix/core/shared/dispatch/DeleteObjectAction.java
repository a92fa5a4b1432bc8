/*
 * Request to delete a single object identified by UUID, answered by DeleteObjectResponse; the
 * public no-argument constructor leaves the UUID null.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Действие удаления объекта.
 *
 *
 */
public class DeleteObjectAction implements Action<DeleteObjectResponse>
{
    private String uuid;


    public DeleteObjectAction()
    {
    }

    public DeleteObjectAction(String uuid)
    {
        this.uuid = uuid;
    }

    public String getUUID()
    {
        return uuid;
    }
}
