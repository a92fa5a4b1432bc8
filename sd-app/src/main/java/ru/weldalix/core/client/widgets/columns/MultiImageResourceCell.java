/*
 * Renders a collection of tool displays into one cell by copying each display widget's inner HTML,
 * after stamping the display with the cell's debug id. A null collection renders nothing; an empty
 * one renders an empty cell.
 */
package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.client.ui.ImageResourceRenderer;

import java.util.Collection;

import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplay;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.id.HasHtmlTagId;

/**
 * Ячейка, которая реализует рендеринг иконок в ячейке.
 * <p>
 * <p>
 * При рендеринге каждой иконке проставляется debugId, заданный через ensureDebugId.
 *
 */
public class MultiImageResourceCell<T> extends AbstractCell<Collection<MultiImageToolDisplay<T>>> implements
        HasHtmlTagId
{
    private static ImageResourceRenderer renderer;
    /**
     * Set through ensureDebugId and applied to every display on each render; stays null until set.
     */
    private String debugId;

    /**
     * Конструктор.
     */
    public MultiImageResourceCell()
    {
        super("click");
        if (renderer == null)
        {
            renderer = new ImageResourceRenderer();
        }
    }

    @Override
    public void ensureDebugId(final String id)
    {
        debugId = id;
    }
    
    @Override
    public void render(final Context context, final Collection<MultiImageToolDisplay<T>> displays, final SafeHtmlBuilder sb)
    {
        if(displays == null)
        {
            return;
        }
        for(MultiImageToolDisplay<T> display : displays)
        {
            // The id is applied before the markup is read so that it appears in the copied HTML;
            // only the element's inner HTML is copied, not the element itself.
            DebugIdBuilder.ensureDebugId(display, debugId);
            sb.appendHtmlConstant(display.asWidget().getElement().getInnerHTML());
        }
    }
}
