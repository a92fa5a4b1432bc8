/*
 * The base attribute cell. A SafeHtmlRenderer turns the value into SafeHtml, and render appends
 * that to the builder. As a NoteSource it gives note text, by default the escaped inner text of
 * the container element. Subclasses change the set of consumed events or the source of the note.
 */
package ru.weldalix.core.client.attr.presentation.factories.def;

import com.google.gwt.cell.client.AbstractSafeHtmlCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.dom.client.Element;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.text.shared.SafeHtmlRenderer;

import ru.weldalix.objectlist.client.extended.columns.NoteSource;

public class AttributeDefaultCell<T> extends AbstractSafeHtmlCell<T> implements NoteSource
{
    public AttributeDefaultCell(SafeHtmlRenderer<T> renderer)
    {
        // The default cell consumes only click, mouseover and mouseout.
        this(renderer, "click", "mouseover", "mouseout");
    }

    public AttributeDefaultCell(SafeHtmlRenderer<T> renderer, String... consumedEvents)
    {
        super(renderer, consumedEvents);
    }

    @Override
    public SafeHtml getNoteText(Element container, Object value)
    {
        return SafeHtmlUtils.fromString(container.getInnerText());
    }

    @Override
    protected void render(Cell.Context context, SafeHtml data, SafeHtmlBuilder sb)
    {
        // A null rendering appends nothing, so the cell stays empty.
        if(null != data)
        {
            sb.append(data);
        }
    }
}
