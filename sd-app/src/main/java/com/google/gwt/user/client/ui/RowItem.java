package com.google.gwt.user.client.ui;

import com.google.gwt.safehtml.shared.SafeHtml;

import java.util.List;

/**
 * An interface for accessing a table row.
 */
public interface RowItem {
    /**
     * Append a cell to row.
     */
    void addCell();

    /**
     * Append a text to cell.
     */
    void addText(int column, String text);

    /**
     * Append a widget to cell.
     */
    void addWidget(int column, IsWidget widget);

    /**
     * Append a widget to cell.
     */
    void addWidget(int column, Widget widget);

    /**
     * Clears the row.
     */
    void clear();

    /**
     * Remove row(s) from the table. It will remove only cells inside the row.
     * If cleanup param set to true then will try to remove cells, rows and
     * other not needed parent elements.
     */
    void clear(boolean cleanup);

    /**
     * Clears the content of the cell.
     */
    boolean clearCell(int column) throws IndexOutOfBoundsException;

    /**
     * The number of cells in this row.
     */
    int getCellCount();

    /**
     * Returns the first widget of the cell.
     */
    Widget getCellFirstWidget(int column) throws IndexOutOfBoundsException;

    /**
     * Returns the widgets of the cell.
     */
    List<Widget> getCellWidgets(int column) throws IndexOutOfBoundsException;

    /**
     * Insert a new cell to row.
     */
    void insertCell(int column);

    /**
     * Remove the row from the table.
     */
    void remove();

    /**
     * Returns the html inside of a cell.
     */
    String getHTML(int column) throws IndexOutOfBoundsException;

    /**
     * Sets the html inside of a cell.
     */
    void setHTML(int column, SafeHtml html);

    /**
     * Sets the html inside of a cell.
     */
    void setHTML(int column, String html);

    /**
     * Returns the text inside of a cell.
     */
    String getText(int column) throws IndexOutOfBoundsException;

    /**
     * Sets the text inside of a cell.
     */
    void setText(int column, String text);

    /**
     * Set the widget to the specified cell.
     */
    void setWidget(int column, IsWidget widget);

    /**
     * Set the widget to the specified cell.
     */
    void setWidget(int column, Widget widget);

    /**
     * Index of the table section this row belongs to.
     */
    int getTableSectionIndex();

}
