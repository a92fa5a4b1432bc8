/*
 * Image for the control that adds a new value; ListEditorResources supplies the actual file.
 */
package ru.weldalix.core.client.listeditor;

import com.google.gwt.resources.client.ImageResource;

public interface ListEditorImageResources
{
    public ImageResource newValueAddImage();
}
