/*
 * Declares a sortable, column-based data table widget. It receives rows of type T through HasData
 * and exposes its concrete CellTable through asWidget. Columns are added, inserted, removed and
 * styled either by index or by column object. Sorting state is read from the column sort list, and
 * sort requests arrive through the registered sort handler.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.ColumnSortEvent;
import com.google.gwt.user.cellview.client.ColumnSortList;
import com.google.gwt.user.cellview.client.Header;
import com.google.gwt.user.cellview.client.RowStyles;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.view.client.HasData;

import java.util.List;

/**
 * Виджет, представляющий табличку с данными определенным набором колонок
 * с возможностью сортировать таблицу.
 */
public interface DataTable<T> extends IsWidget, HasHandlers, HasData<T>
{
    /**
     * Количество элементов на странице при отображении страниц.
     */
    int DEFAULT_PAGESIZE = 15;

    /**
     * These overloads differ only in how the header is given: as a Header object, as prebuilt
     * SafeHtml, or as a plain string name.
     */
    public abstract void addColumn(Column<T, ?> col, Header<?> header);
    public abstract void addColumn(Column<T, ?> col, SafeHtml headerHtml);
    public abstract void addColumn(Column<T, ?> col, String columnName);
    /**
     * Adds a column without a header.
     */
    public abstract void addColumn(Column<T, ?> col);

    public abstract HandlerRegistration addColumnSortHandler(
        ColumnSortEvent.Handler handler);

    public abstract void addColumnStyleName(int index, String styleName);

    public abstract <H extends EventHandler> HandlerRegistration addHandler(
        H handler, GwtEvent.Type<H> type);

    public abstract void addStyleName(String styleName);

    @Override
    public abstract CellTable<T> asWidget();

    /**
     * Удаление всех колонок.
     */
    public abstract void clearColumns();

    public abstract int getColumnCount();

    public abstract int getColumnIndex(Column<T, ?> col);

    public abstract ColumnSortList getColumnSortList();
    /**
     * The rows currently shown by the table, as opposed to the whole data set.
     */
    List<T> getVisibleItems();

    /**
     * beforeIndex is the position the new column takes, and existing columns from that index
     * onward shift one place right.
     */
    public abstract void insertColumn(int beforeIndex, Column<T, ?> col,
        Header<?> header);

    public abstract void insertColumn(int beforeIndex, Column<T, ?> col,
        String columnName);

    public abstract void removeColumn(Column<T, ?> col);

    public abstract void setColumnWidth(Column<T, ?> col, String width);

    public abstract void setRowStyles(RowStyles<T> rowStyles);
}
