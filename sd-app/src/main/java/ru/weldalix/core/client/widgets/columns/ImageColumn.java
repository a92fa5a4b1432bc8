/*
 * A column in which every row shows the image given at construction. Browser events go to the cell
 * first, and click events are then passed to an onClick hook that subclasses can override. The
 * optional title becomes the image tooltip through ImageResourceCell.
 */
package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.Column;

public abstract class ImageColumn<T> extends Column<T, ImageResource>
{
    private final ImageResource image;

    public ImageColumn(ImageResource image)
    {
        super(new ImageResourceCell());
        this.image = image;
    }

    public ImageColumn(ImageResource image, String title)
    {
        super(new ImageResourceCell(title));
        this.image = image;
    }

    @Override
    public ImageResource getValue(T object)
    {
        // The row object is ignored, so every row shows the same image.
        return image;
    }

    @Override
    public void onBrowserEvent(Cell.Context context, Element elem, T value, NativeEvent event)
    {
        // The cell handles the event first, including calling its value updater on click, and only
        // then does onClick run.
        super.onBrowserEvent(context, elem, value, event);
        if("click".equals(event.getType()))
        {
            onClick(value, context);
        }
    }

    /**
     * Does nothing by default; subclasses override it to react to clicks.
     */
    public void onClick(T value, Cell.Context context)
    {
    }
}
