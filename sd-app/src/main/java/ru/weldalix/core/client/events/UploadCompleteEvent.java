/*
 * Reports a finished file upload by handing the uploaded file's UUID string to
 * UploadCompleteHandler listeners through onUploadComplete.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие о завершении загрузки файла.
 */
public class UploadCompleteEvent extends GwtEvent<UploadCompleteHandler>
{
    private static final Type<UploadCompleteHandler> TYPE = new Type<UploadCompleteHandler>();
        
    public static Type<UploadCompleteHandler> getType()
    {
        return TYPE;
    }
    
    // UUID загруженного файла
    private String fileUuid;
    
    /**
     * The value is stored as the file UUID without any format check.
     */
    public UploadCompleteEvent(String value)
    {
        this.fileUuid = value;
    }

    @Override
    public Type<UploadCompleteHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * Returns exactly the string given to the constructor.
     */
    public String getFileUuid()
    {
        return fileUuid;
    }

    @Override
    protected void dispatch(UploadCompleteHandler handler)
    {
        handler.onUploadComplete(this);
    }
}
