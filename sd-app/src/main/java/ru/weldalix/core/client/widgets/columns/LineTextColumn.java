/*
 * Base column for multi-line text rendered by a LineTextCell; subclasses supply getValue.
 */
package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.user.cellview.client.Column;

public abstract class LineTextColumn<T> extends Column<T, String>
{
    public LineTextColumn()
    {
        super(new LineTextCell());
    }

}
