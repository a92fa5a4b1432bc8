package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplay;

/**
 * Ячейка для отображения тулбара.
 *
 * <p>
 * При отрисовке данной ячейки мы используем ее как простую обертку
 * для тулбара.
 */
public class ToolBarCell extends AbstractCell<ToolBarDisplay>
{
    /**
     * Конструктор.
     */
    public ToolBarCell()
    {
        super();
    }

    @Override
    public void render(final Cell.Context context, final ToolBarDisplay value, final SafeHtmlBuilder sb)
    {
        // The display's toString output is inserted as raw HTML, without escaping.
        sb.appendHtmlConstant(value.toString());
    }
}
