/*
 * A cell-table header that shows an image: getValue returns the ImageResource read from the given
 * cell once, in the constructor, and does not read the cell again.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.Header;

import ru.weldalix.core.client.widgets.columns.ImageResourceCell;

/**
 * Header, отображающий изображение, взятое из переданной ImageResourceCell при создании
 */
public class ImageResourceHeader extends Header<ImageResource>
{
    ImageResource value;

    public ImageResourceHeader(ImageResourceCell cell)
    {
        super(cell);
        value = cell.getValue();
    }

    @Override
    public ImageResource getValue()
    {
        return value;
    }
}
