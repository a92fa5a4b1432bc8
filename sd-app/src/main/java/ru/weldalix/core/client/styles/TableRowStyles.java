/*
 * Gives each table row the same tableRow class from injected WidgetResources, whatever the row
 * value or index.
 */
package ru.weldalix.core.client.styles;

import com.google.gwt.user.cellview.client.RowStyles;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;

public class TableRowStyles<T> implements RowStyles<T>
{
    @Inject
    WidgetResources widgetResources;

    @Override
    public String getStyleNames(T row, int rowIndex)
    {
        return widgetResources.tables().tableRow();
    }
}
