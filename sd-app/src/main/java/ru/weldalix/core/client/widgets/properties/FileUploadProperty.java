/*
 * Property that holds uploaded files as a collection of DtObjects. The constructors differ only in
 * an optional caption and the multi flag given to SimpleFileUpload. Where no flag is given, false
 * is passed.
 */
package ru.weldalix.core.client.widgets.properties;

import java.util.Collection;

import ru.weldalix.core.client.widgets.SimpleFileUpload;
import ru.weldalix.core.shared.dto.DtObject;

public class FileUploadProperty extends PropertyBase<Collection<DtObject>, SimpleFileUpload>
{
    public FileUploadProperty()
    {
        super(new SimpleFileUpload(false));
    }

    public FileUploadProperty(boolean multi)
    {
        super(new SimpleFileUpload(multi));
    }

    public FileUploadProperty(String caption)
    {
        super(caption, new SimpleFileUpload(false));
    }

    public FileUploadProperty(String caption, boolean multi)
    {
        super(caption, new SimpleFileUpload(multi));
    }
}
