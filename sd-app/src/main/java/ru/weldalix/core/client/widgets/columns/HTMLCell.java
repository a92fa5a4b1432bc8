/*
 * Cell that writes its String value into the table as markup, without escaping; a null value
 * writes nothing.
 */
package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

/**
 * Ячейка, значение которой - готовая html-разметка
 */
public class HTMLCell extends AbstractCell<String>
{
    @Override
    public void render(Context context, String value, SafeHtmlBuilder sb)
    {
        if (null != value)
        {
            sb.appendHtmlConstant(value);
        }
    }
}
