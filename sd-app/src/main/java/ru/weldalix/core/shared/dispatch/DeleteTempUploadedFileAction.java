/*
 * Request carrying one UUID for removing a temporarily uploaded file, answered by a SimpleResult
 * with a String; the no-argument constructor leaves the UUID null.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

public class DeleteTempUploadedFileAction implements Action<SimpleResult<String>>
{
    private String uuid;

    public DeleteTempUploadedFileAction()
    {
        //for GWT
    }

    public DeleteTempUploadedFileAction(String uuid)
    {
        this.uuid = uuid;
    }

    public String getUUID()
    {
        return uuid;
    }
}
