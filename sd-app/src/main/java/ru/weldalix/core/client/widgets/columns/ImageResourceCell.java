/*
 * Renders an ImageResource as an img HTML string with the icon CSS class and an optional tooltip,
 * and consumes click, mouseover and mouseout. On click, it passes the cell value to the value
 * updater before the default event handling. An image given at construction overrides the per-row
 * value when rendering, but a null row value still renders nothing. The renderer field is static
 * and is created lazily by the first constructor.
 */
package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.ImageResourceRenderer;

import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Renders an {@link ImageResource} as an html string built from an
 * {@link Image}, and supports click events.
 */
@Deprecated
public class ImageResourceCell extends AbstractCell<ImageResource>
{
    /**
     * Shared by all cells and created by the first constructor that finds it null.
     */
    private static ImageResourceRenderer renderer;
    private String title;
    /**
     * A fixed image; when non-null it replaces the row value in render, and getValue returns it.
     */
    private ImageResource value;

    /**
     * Construct a new {@link ImageResourceCell}.
     */
    public ImageResourceCell()
    {
        // These are the event types the cell is registered to consume.
        super("click", "mouseover", "mouseout");
        if(renderer == null)
        {
            renderer = new ImageResourceRenderer();
        }
    }

    public ImageResourceCell(ImageResource value, String title)
    {
        this();
        this.title = title;
        this.value = value;
    }

    /**
     * Construct a new image cell with the tooltip title.
     */
    public ImageResourceCell(String title)
    {
        this();
        this.title = title;
    }

    public ImageResource getValue()
    {
        return value;
    }

    @Override
    public void onBrowserEvent(Cell.Context context, Element parent, ImageResource value, NativeEvent event, ValueUpdater<ImageResource> valueUpdater)
    {
        if("click".equals(event.getType()))
        {
            // With no updater, a click only gets the default handling below.
            if(valueUpdater != null)
            {
                valueUpdater.update(value);
            }
        }

        super.onBrowserEvent(context, parent, value, event, valueUpdater);
    }

    @Override
    public void render(Cell.Context context, ImageResource value, SafeHtmlBuilder sb)
    {
        // A null row value appends nothing, even when a fixed image was given at construction.
        if(value != null)
        {
            // the image set in the constructor takes precedence over the cell value
            Image image = AbstractImagePrototype.create(this.value != null ? this.value : value)
                    .createImage();
            image.addStyleName(WidgetResources.INSTANCE.iconsCss().gIcon());
            image.setTitle(title);
            // image.toString yields the widget element's outer HTML, and it is appended as trusted
            // HTML without escaping.
            sb.appendHtmlConstant(image.toString());
        }
    }
}
