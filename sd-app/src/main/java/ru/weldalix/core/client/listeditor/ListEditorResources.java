/*
 * Client bundle for the list editor. It supplies the cell table style from listEditor.css, typed
 * as ListEditorCss, and the plus images for the add control in normal and hover state.
 */
package ru.weldalix.core.client.listeditor;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.inject.Singleton;

@Singleton
public interface ListEditorResources extends ListEditorImageResources, CellTable.Resources
{
    @Override
    @ClientBundle.Source("ru/weldalix/core/client/listeditor/listEditor.css")
    public ListEditorCss cellTableStyle();

    @Override
    @ClientBundle.Source("ru/weldalix/core/client/plus-sorted.png")
    public ImageResource newValueAddImage();

    /**
     * The hover image is not in ListEditorImageResources, so it can only be reached through this
     * type.
     */
    @ClientBundle.Source("ru/weldalix/core/client/plus-sorted_hover.png")
    public ImageResource newValueAddImageHover();

}
