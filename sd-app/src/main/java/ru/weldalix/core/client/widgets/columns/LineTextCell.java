/*
 * A SafeHtml cell for strings that renders through the shared LineTextSafeHtmlRenderer, which
 * escapes the text and turns line breaks into br tags. The constructors only choose which browser
 * events the cell consumes.
 */
package ru.weldalix.core.client.widgets.columns;

import java.util.Set;

public class LineTextCell extends SafeHtmlCell<String>
{

    public LineTextCell()
    {
        super(LineTextSafeHtmlRenderer.getInstance());
    }

    public LineTextCell(Set<String> consumedEvents)
    {
        super(LineTextSafeHtmlRenderer.getInstance(), consumedEvents);
    }

    public LineTextCell(String... consumedEvents)
    {
        super(LineTextSafeHtmlRenderer.getInstance(), consumedEvents);
    }

}
