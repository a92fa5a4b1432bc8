/*
 * Provides a table panel with header and footer rows kept separately from the tree-structured
 * content rows, and cells that can hold widgets. Widgets are registered by their root element
 * after being placed in a cell, so lookup, removal and iteration all go through the widget map,
 * and the panel is their parent. Column widths are remembered by index and reach the col elements
 * only when updateLayout runs; the column count grows as columns are used. Rows are found by their
 * tr element by searching the headers, then the footers, then the content tree.
 */
package com.google.gwt.user.client.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;

/**
 * Таблица с древовидными строками содержимого, строками заголовка и подвала.
 * Строки содержимого хранятся в DOM плоско, в порядке обхода дерева в глубину (см. {@link RowItemImpl}).
 * Таблица лежит в прокручиваемом контейнере, ширины колонок задаются через colgroup.
 */
public class TreeGrid extends Panel
{
    /**
     * Assembled in the constructor as colgroup, thead, tbody and tfoot, in that order.
     */
    private final Element table = DOM.createTable();
    private final Element colGroup = DOM.createColGroup();
    private final Element tableHead = DOM.createTHead();
    private final Element tableBody = DOM.createTBody();
    private final Element tableFoot = DOM.createTFoot();

    private final List<RowItemImpl> headerRows = new ArrayList<RowItemImpl>();
    private final List<RowItemImpl> footerRows = new ArrayList<RowItemImpl>();
    /**
     * Невидимый корень дерева строк содержимого (без элемента строки)
     */
    private RowItemImpl contentRoot = new RowItemImpl(this, null);

    /**
     * Виджеты в ячейках по их элементам
     */
    private final Map<com.google.gwt.dom.client.Element, Widget> widgets =
            new HashMap<com.google.gwt.dom.client.Element, Widget>();

    /**
     * Aligned with columns by index. A null entry means no width was set, and the list may be
     * shorter than columnCount.
     */
    private final List<String> columnWidths = new ArrayList<String>();
    /**
     * Grows through setColumnWidth and updateColumnCount, and sets how many col elements
     * updateLayout keeps.
     */
    private int columnCount = 0;

    public TreeGrid()
    {
        setElement(DOM.createDiv());
        // The outer div scrolls the table when it overflows.
        getElement().getStyle().setOverflow(Style.Overflow.AUTO);
        DOM.appendChild(table, colGroup);
        DOM.appendChild(table, tableHead);
        DOM.appendChild(table, tableBody);
        DOM.appendChild(table, tableFoot);
        DOM.appendChild(getElement(), table);
    }

    public RowItemImpl addContentRow()
    {
        return contentRoot.addRow();
    }

    public RowItemImpl addHeaderRow()
    {
        return addSectionRow(tableHead, headerRows);
    }

    /**
     * Удаляет все строки и виджеты таблицы, сбрасывает колонки
     */
    @Override
    public void clear()
    {
        // Iterates over a copy because remove deletes entries from the widget map.
        for (Widget w : new ArrayList<Widget>(widgets.values()))
        {
            remove(w);
        }
        headerRows.clear();
        footerRows.clear();
        // Replacing the root drops the whole content tree at once; the row elements go with the
        // cleared tbody below.
        contentRoot = new RowItemImpl(this, null);
        tableHead.setInnerHTML("");
        tableBody.setInnerHTML("");
        tableFoot.setInnerHTML("");
        // The col elements stay until the next updateLayout, which then removes all of them
        // because the count is 0.
        columnWidths.clear();
        columnCount = 0;
    }

    public RowItemImpl findRowByRowElement(Element rowElement)
    {
        for (RowItemImpl row : headerRows)
        {
            if (row.getRowElement() == rowElement)
            {
                return row;
            }
        }
        for (RowItemImpl row : footerRows)
        {
            if (row.getRowElement() == rowElement)
            {
                return row;
            }
        }
        return contentRoot.findForRowElement(rowElement);
    }

    public Widget getCellFirstWidget(com.google.gwt.dom.client.Element td)
    {
        List<Widget> cellWidgets = getCellWidgets(td);
        // Returns null when no registered widget is a direct child of the cell.
        return cellWidgets.isEmpty() ? null : cellWidgets.get(0);
    }

    /**
     * Виджеты, лежащие непосредственно в ячейке, в порядке DOM
     */
    public List<Widget> getCellWidgets(com.google.gwt.dom.client.Element td)
    {
        List<Widget> result = new ArrayList<Widget>();
        // Only direct child elements of the td are checked, so a widget nested deeper inside other
        // markup is not found.
        for (com.google.gwt.dom.client.Element child = td.getFirstChildElement(); child != null; child = child
                .getNextSiblingElement())
        {
            Widget w = widgets.get(child);
            if (w != null)
            {
                result.add(w);
            }
        }
        return result;
    }

    public int getColumnCount()
    {
        return columnCount;
    }

    public String getColumnWidth(int column)
    {
        // Returns null both for columns past the end of the stored widths and for columns whose
        // width was never set.
        return column < columnWidths.size() ? columnWidths.get(column) : null;
    }

    public Element getContentTableElement()
    {
        return table;
    }

    /**
     * Корневые строки содержимого
     */
    public List<RowItemImpl> getContentRootRows()
    {
        return contentRoot.getChildren();
    }

    public List<RowItemImpl> getFooterRows()
    {
        return footerRows;
    }

    public List<RowItemImpl> getHeaderRows()
    {
        return headerRows;
    }

    public Element getTableBodyElement()
    {
        return tableBody;
    }

    public Element getTableFootElement()
    {
        return tableFoot;
    }

    public Element getTableHeadElement()
    {
        return tableHead;
    }

    /**
     * Все строки содержимого в порядке обхода дерева в глубину
     */
    public Iterable<RowItemImpl> iterateContentRows()
    {
        return contentRoot.iterateDescendants(false);
    }

    @Override
    public Iterator<Widget> iterator()
    {
        // Iterates over a snapshot, so removing widgets during iteration does not break it;
        // remove() detaches the widget last returned by next.
        final Iterator<Widget> it = new ArrayList<Widget>(widgets.values()).iterator();
        return new Iterator<Widget>()
        {
            private Widget last;

            @Override
            public boolean hasNext()
            {
                return it.hasNext();
            }

            @Override
            public Widget next()
            {
                last = it.next();
                return last;
            }

            @Override
            public void remove()
            {
                TreeGrid.this.remove(last);
            }
        };
    }

    @Override
    public boolean remove(Widget w)
    {
        // A widget not owned by this panel is left alone, and the method returns false.
        if (w.getParent() != this)
        {
            return false;
        }
        try
        {
            // The element removal and map cleanup run in finally, so the widget leaves the DOM and
            // the map even if orphan throws.
            orphan(w);
        }
        finally
        {
            w.getElement().removeFromParent();
            widgets.remove(w.getElement());
        }
        return true;
    }

    /**
     * Запоминает ширину колонки; применяется при {@link #updateLayout()}
     */
    public void setColumnWidth(int column, String width)
    {
        // Pads the list with nulls. For example, setColumnWidth(3, "50px") on an empty list gives
        // [null, null, null, "50px"] and raises the column count to at least 4.
        while (columnWidths.size() <= column)
        {
            columnWidths.add(null);
        }
        columnWidths.set(column, width);
        updateColumnCount(column, true);
    }

    public void setTableWidth(double width, Style.Unit unit)
    {
        table.getStyle().setWidth(width, unit);
    }

    /**
     * Приводит элементы colgroup к числу колонок и заданным ширинам
     */
    public void updateLayout()
    {
        // Adds or removes col elements at the end until their number equals columnCount, then
        // writes each width; a null width clears the style width.
        while (colGroup.getChildCount() < columnCount)
        {
            DOM.appendChild(colGroup, DOM.createCol());
        }
        while (colGroup.getChildCount() > columnCount)
        {
            colGroup.getLastChild().removeFromParent();
        }
        for (int i = 0; i < columnCount; i++)
        {
            com.google.gwt.dom.client.Element col = colGroup.getChild(i).cast();
            String width = getColumnWidth(i);
            if (width == null)
            {
                col.getStyle().clearWidth();
            }
            else
            {
                col.getStyle().setProperty("width", width);
            }
        }
    }

    /**
     * Очищает ячейку: удаляет ее виджеты, а при clearInnerHTML и остальное содержимое
     *
     * @return true, если был удален хотя бы один виджет
     */
    boolean internalClearCell(com.google.gwt.dom.client.Element td, boolean clearInnerHTML)
    {
        boolean removed = false;
        for (Widget w : getCellWidgets(td))
        {
            // Uses |= rather than || so that every widget is removed, even after the first removal
            // succeeds.
            removed |= remove(w);
        }
        if (clearInnerHTML)
        {
            td.setInnerHTML("");
        }
        return removed;
    }

    /**
     * Принимает виджет, элемент которого уже вставлен в ячейку таблицы
     */
    void registerWidget(Widget w)
    {
        // Precondition: the widget's element is already inside a cell. It is put into the map
        // before adopt, which is what makes getCellWidgets find it.
        widgets.put(w.getElement(), w);
        adopt(w);
    }

    /**
     * Учитывает использование колонки column: число колонок растет до column + 1, а при
     * increaseOnly == false становится равным ему
     */
    void updateColumnCount(int column, boolean increaseOnly)
    {
        // With columnCount 5: column 2 with increaseOnly true keeps 5, and with increaseOnly false
        // sets 3; column 6 gives 7 either way.
        if (!increaseOnly || column + 1 > columnCount)
        {
            columnCount = column + 1;
        }
    }

    private RowItemImpl addSectionRow(Element section, List<RowItemImpl> rows)
    {
        // Adds the new tr at the end of the section and the row item at the end of the list, so
        // both keep the same order.
        Element tr = DOM.createTR();
        DOM.appendChild(section, tr);
        RowItemImpl row = new RowItemImpl(this, tr);
        rows.add(row);
        return row;
    }
}
