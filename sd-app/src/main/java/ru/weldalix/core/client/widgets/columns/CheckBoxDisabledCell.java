/*
 * Renders a Boolean as a read-only checkbox in a table cell; the cell declares no browser events,
 * so clicks never change the value.
 */
package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

/**
 * Ячейка с недоступным для изменения флажком
 */
public class CheckBoxDisabledCell extends AbstractCell<Boolean>
{
    /**
     * Both markup variants are built once; tabindex -1 keeps the box out of the keyboard focus
     * order.
     */
    private static final SafeHtml CHECKED = SafeHtmlUtils
            .fromSafeConstant("<input type=\"checkbox\" tabindex=\"-1\" checked disabled/>");
    private static final SafeHtml UNCHECKED = SafeHtmlUtils
            .fromSafeConstant("<input type=\"checkbox\" tabindex=\"-1\" disabled/>");

    @Override
    public void render(Context context, Boolean value, SafeHtmlBuilder sb)
    {
        // Null and false both render unchecked, since only Boolean.TRUE matches.
        sb.append(Boolean.TRUE.equals(value) ? CHECKED : UNCHECKED);
    }
}
