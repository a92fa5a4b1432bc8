/*
 * GWT client bundle holding the blue folder icon and the tree cell stylesheet, whose relative
 * source resolves beside this interface.
 */
package ru.weldalix.core.client.tree.cell;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.google.inject.Singleton;

/**
 * TreeCell bundle
 */
@Singleton
public interface TreeCellResources extends ClientBundle
{
    @Source("ru/weldalix/core/client/icons/folder_blue.png")
    public ImageResource folderBlueIcon();

    @Source("TreeCell.css")
    public TreeCellCss treeCellCss();
}
