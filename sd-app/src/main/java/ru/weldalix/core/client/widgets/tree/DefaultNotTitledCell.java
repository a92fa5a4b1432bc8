/*
 * Renders any value as the escaped text of its toString, and renders nothing for null.
 */
package ru.weldalix.core.client.widgets.tree;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

/**
 * Ячейка по-умолчанию
 *
 * @param <O> тип отображаемых объектов
 */
public class DefaultNotTitledCell<O> extends AbstractCell<O>
{
    public DefaultNotTitledCell()
    {
        super();
    }

    @Override
    public void render(Cell.Context context, O value, SafeHtmlBuilder sb)
    {
        if (value != null)
        {
            // Escaping makes characters such as < and & display as text instead of being read as
            // HTML.
            sb.appendEscaped(value.toString());
        }
    }
}
