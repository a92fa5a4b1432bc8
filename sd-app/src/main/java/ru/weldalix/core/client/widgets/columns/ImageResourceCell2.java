/*
 * Renders an ImageResource inside an element that carries a configurable id, using the injected
 * CommonHtmlTemplates.textWithId template. The cell consumes click, mouseover and mouseout.
 * templates must be injected before render is called. A null value still produces the wrapper with
 * empty content, so the id is always present.
 */
package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.client.ui.ImageResourceRenderer;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.widgets.id.HasHtmlTagId;

/**
 * Рендерит ImageResource как html с заданным id, с поддержкой событий
 */
public class ImageResourceCell2 extends AbstractCell<ImageResource> implements HasHtmlTagId
{
    /**
     * A single renderer, shared by all cells, converts an ImageResource to SafeHtml.
     */
    private static ImageResourceRenderer renderer = new ImageResourceRenderer();
    @Inject
    CommonHtmlTemplates templates;

    /**
     * Starts as an empty string so textWithId never gets null before ensureDebugId is called.
     */
    private String debugId = "";

    /**
     * Создаёт {@link ImageResourceCell2}.
     */
    public ImageResourceCell2()
    {
        super("click", "mouseover", "mouseout");
    }

    @Override
    public void ensureDebugId(String debugId)
    {
        this.debugId = debugId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void render(Cell.Context context, ImageResource value, SafeHtmlBuilder sb)
    {
        if(value != null)
        {
            sb.append(templates.textWithId(debugId, renderer.render(value)));
        }
        else
        {
            // With no image, the wrapper is still written with an empty body.
            sb.append(templates.textWithId(debugId, ""));
        }
    }
}
