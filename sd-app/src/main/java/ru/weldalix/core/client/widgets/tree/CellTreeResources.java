/*
 * Supplies project images as the closed-node and open-node icons of a NauCellTree, each marked so
 * GWT flips it horizontally in right-to-left layouts.
 */
package ru.weldalix.core.client.widgets.tree;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.NauCellTree;

/**
 * Стандартные картинки для {@link NauCellTree}
 *
 */
public interface CellTreeResources extends NauCellTree.Resources
{
    @Override
    @ImageResource.ImageOptions(flipRtl = true)
    @Source("ru/weldalix/core/client/icons/g-sicon_tree.png")
    ImageResource cellTreeClosedItem();

    @Override
    @ImageResource.ImageOptions(flipRtl = true)
    @Source("ru/weldalix/core/client/icons/g-sicon_tree_open.png")
    ImageResource cellTreeOpenItem();
}
