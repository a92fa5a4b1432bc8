/*
 * GWT ClientBundle supplying CellTable's images and stylesheet, with the implementation generated
 * by GWT. Subinterfaces narrow cellTableStyle to add their own stylesheets and class names.
 */
package ru.weldalix.core.client.styles;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.inject.Singleton;

@Singleton
public interface CellTableResources extends CellTable.Resources, ClientBundle
{
    /**
     * The footer reuses the header background image, tiled horizontally.
     */
    @Source(value = "cellTableHeaderBackground.gif")
    @ImageResource.ImageOptions(repeatStyle = ImageResource.RepeatStyle.Horizontal)
    ImageResource cellTableFooterBackground();

    @ImageResource.ImageOptions(repeatStyle = ImageResource.RepeatStyle.Horizontal)
    ImageResource cellTableHeaderBackground();

    ImageResource cellTableLoading();

    @Source(value = "selectedBackground.png")
    @ImageResource.ImageOptions(repeatStyle = ImageResource.RepeatStyle.Horizontal)
    ImageResource cellTableSelectedBackground();

    /**
     * Ascending sort shows the sort_down image and descending the sort_up one; flipRtl mirrors
     * both in right-to-left layouts.
     */
    @Source("ru/weldalix/core/client/content/objectlist/extended/sort_down_disable.png")
    @ImageResource.ImageOptions(flipRtl = true)
    ImageResource cellTableSortAscending();

    @Source("ru/weldalix/core/client/content/objectlist/extended/sort_up_disable.png")
    @ImageResource.ImageOptions(flipRtl = true)
    ImageResource cellTableSortDescending();

    /**
     * Replaces CellTable's default stylesheet with CellTableStyle.css, typed as an empty
     * subinterface that subclasses narrow.
     */
    @Source("CellTableStyle.css")
    CellTableStyle cellTableStyle();

    interface CellTableStyle extends CellTable.Style
    {
    }
}
