/*
 * Display contract for a titled table block with a button toolbar, an info message and per-row
 * styling.
 */
package ru.weldalix.metainfoadmin.client;

import com.google.gwt.user.client.ui.Label;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.BlockTitle;
import ru.weldalix.core.client.widgets.DataTable;
import ru.weldalix.metainfoadmin.client.catalog.columns.IsCatalogColumn;

public interface TableDisplay<D> extends Display
{
    /**
     * Pairs a catalog column with its header title and a debug id for that column.
     */
    public class ColumnInfo
    {
        public IsCatalogColumn<?> column;
        public String title;
        /**
         * Stays the empty string when the two-argument constructor is used.
         */
        public String debugId = "";

        public ColumnInfo(IsCatalogColumn<?> column, String title)
        {
            this.column = column;
            this.title = title;
        }

        public ColumnInfo(IsCatalogColumn<?> column, String title, String debugId)
        {
            this(column, title);
            this.debugId = debugId;
        }
    }

    BlockTitle getBlockTitle();

    Label getInfoMessage();

    DataTable<D> getTable();

    ButtonToolBarDisplay getToolBar();

    void refresh();

    void setInfoMessage(String value);

    /**
     * Adds a CSS class name to the rendered row at the given index.
     */
    void setRowStyle(int index, String className);
}
