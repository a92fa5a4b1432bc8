/*
 * Renders an ITitled value as its escaped title, and writes nothing at all for a null value.
 */
package ru.weldalix.core.client.widgets.tree;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import ru.weldalix.core.shared.ITitled;

/**
 * Ячейка по-умолчанию
 *
 * @param <O> тип отображаемых объектов
 */
public class DefaultTitledCell<O extends ITitled> extends AbstractCell<O>
{
    public DefaultTitledCell()
    {
        super();
    }

    @Override
    public void render(Cell.Context context, O value, SafeHtmlBuilder sb)
    {
        if (value != null)
        {
            // appendEscaped turns characters such as < and & into entities, so a title is shown as
            // literal text, not markup.
            sb.appendEscaped(value.getTitle());
        }
    }
}
