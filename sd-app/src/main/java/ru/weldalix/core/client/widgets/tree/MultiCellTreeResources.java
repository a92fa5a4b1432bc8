/*
 * Extends the standard tree resources with a style built from the default tree CSS plus
 * MultiCellTree.css, adding accessors for three extra CSS class names.
 */
package ru.weldalix.core.client.widgets.tree;

import com.google.gwt.user.cellview.client.NauCellTree;

public interface MultiCellTreeResources extends CellTreeResources
{
    public interface MultiCellTreeStyle extends NauCellTree.Style
    {
        String itemInner();

        String itemLabel();

        String itemLabelBold();
    }

    @Source({NauCellTree.Style.DEFAULT_CSS, "MultiCellTree.css"})
    MultiCellTreeStyle cellTreeStyle();
}
