/*
 * Renders the editable grid as an HTML table with fixed layout and its own thead row, built in the
 * constructor before any columns exist. addColumns grows the body and header to one more column
 * than given and writes titles into the header cells. Widgets placed in cells stop their clicks
 * from bubbling, so only clicks on plain cells reach the ActivateCellHandler. startProcessing and
 * stopProcessing go through a SimpleCounter and toggle the enabled state of cell widgets below the
 * first row.
 */
package ru.weldalix.core.client.editgrid;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.validation.Constants;
import ru.weldalix.core.client.validation.HasValidationCallback;
import ru.weldalix.core.client.validation.ValidationBox;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.NauGrid;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.utils.SimpleCounter;

public class EditGridDisplayImpl extends NauGrid implements EditGridDisplay
{
    @Inject
    CommonHtmlTemplates templates;

    @Inject
    CommonMessages messages;

    private static final int MANDATORY_COLUMNS_COUNT = 1;

    /**
     * Set through setActivateCellHandler; while null, cell clicks are ignored.
     */
    ActivateCellHandler activateCellHandler;

    private final SimpleCounter lock = new SimpleCounter();

    Element head;

    Element headRow;

    /**
     * Keeps a click inside a cell widget from bubbling to the table, so using an editor does not
     * activate its cell again.
     */
    public static final ClickHandler stopPropagationClickHandler = new ClickHandler()
    {
        @Override
        public void onClick(ClickEvent event)
        {
            event.stopPropagation();
        }
    };

    @Inject
    public EditGridDisplayImpl()
    {

        // With fixed layout, column widths come from the column formatter rather than from cell
        // content.
        getStyleElement()
            .getStyle()
                .setTableLayout(Style.TableLayout.FIXED);

        addStyleName(WidgetResources.INSTANCE.tables().tableElems());

        addGridHeader();
        addClickHandlers();
    }

    public void addColumns(Collection<EditGridDisplayColumn> columns)
    {
        // Grows when the needed count (columns plus one extra) is at least the current one: 3
        // columns on a 2-column grid resize body and header to 4. It never shrinks, so 2 columns
        // on a 6-column grid keep 6.
        if (columns.size()+1 >= getColumnCount())
        {
            resizeColumns(columns.size()+1);
            resizeHeader(columns.size()+1);
        }

        ColumnFormatter cf = getColumnFormatter();

        int pos = 0;

        for (EditGridDisplayColumn columnData : columns)
        {
            // Header cells are filled from index 0 in column order; the extra trailing cell gets
            // no title.
            Element headerCell = DOM.getChild(headRow, pos++);

            headerCell.setInnerText(columnData.title);
            if (columnData.required)
            {
                headerCell.addClassName(Constants.getStyle().validationMarker());
            }
            headerCell.addClassName(columnData.target ? "target" : "source");
        }

        // Every column from pos onward gets a fixed 32px width: the extra trailing column plus any
        // columns left from a wider grid. For example, 3 columns in a 4-column grid give column 3
        // a width of 32px.
        while (pos < getColumnCount())
        {
            cf.setWidth(pos++, "32px");
        }
    }

    public void addRow(int idx)
    {
        // Only grows: addRow(5) on 3 rows resizes to 6, while an index below the row count changes
        // nothing.
        if (idx >= getRowCount())
        {
            resizeRows(idx+1);
        }
    }

    public void clearCell(final EditGridCell cell)
    {
        clearCell(cell.row, cell.column);
    }

    public void deleteColumns()
    {
        // The body keeps one column, every header cell is removed, and one empty header cell is
        // recreated to match.
        resizeColumns(1);
        while (DOM.getChildCount(headRow) > 0)
        {
            DOM.removeChild(headRow, DOM.getChild(headRow, 0));
        }
        resizeHeader(1);
    }

    public void deleteRow(final int idx)
    {
        removeRow(idx);
    }

    public void deleteRows()
    {
        // Resizing to zero removes every body row.
        resizeRows(0);
    }

    public void destroy()
    {
        removeFromParent();
    }

    /**
     * Unchecked cast: the caller's T must match the widget placed in the cell, or the mismatch
     * surfaces where the value is used; an empty cell yields null.
     */
    public <T> HasValueOrThrow<T> getWidget(EditGridCell cell)
    {
        return (HasValueOrThrow<T>) getWidget(cell.row, cell.column);
    }

    @Override
    public void setActivateCellHandler(final ActivateCellHandler handler)
    {
        activateCellHandler = handler;
    }

    public void setCellHtml(EditGridCell row, SafeHtml html)
    {
        setHTML(row.row, row.column, html);
    }

    public void setWidget(EditGridCell cell, IsWidget w)
    {
        // Each widget is given the click-stopping handler and the table widget style before it is
        // inserted.
        Widget widget = w.asWidget();
        widget.addDomHandler(stopPropagationClickHandler, ClickEvent.getType());
        widget.addStyleName(WidgetResources.INSTANCE.tables().tableWidget());
        setWidget(cell.row, cell.column, widget);
    }

    public void startProcessing()
    {
        if (lock.inc())
        {
            processing(true);
        }
    }

    public void stopProcessing()
    {
        if (lock.dec())
        {
            processing(false);
        }
    }

    public HasValidationCallback validationOnCell(EditGridCell cell)
    {
        // Validation is attached to the cell's td element itself.
        return new ValidationBox(getCellFormatter().getElement(cell.row, cell.column));
    }

    private void addClickHandlers()
    {
        addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(final ClickEvent event)
            {
                // getCellForEvent gives null when the click is not inside a cell, and such clicks
                // are ignored.
                HTMLTable.Cell c = getCellForEvent(event);
                if (c == null)
                {
                    return;
                }

                if (null != activateCellHandler)
                {
                    EditGridCell cell = new EditGridCell(c.getRowIndex(), c.getCellIndex());
                    activateCellHandler.onActivateCell(cell);
                }
            }
        });
    }

    private void addGridHeader()
    {
        head = DOM.createTHead();
        headRow = DOM.createTR();
        DOM.appendChild(head, headRow);
        // The thead is inserted as the table's first child, ahead of the body.
        DOM.insertChild(getElement(), head, 0);
    }

    private void processing(boolean lock)
    {
        // Passing true disables the widgets; passing false enables them again.
        setWidgetsEnabled(!lock);
    }

    private void resizeHeader(int size)
    {
        int headElementCount = DOM.getChildCount(headRow);
        // Only appends cells, so a header already wider than size stays wider.
        for (int i = headElementCount; i < size; i++)
        {
              DOM.appendChild(headRow, DOM.createTD());
        }
    }

    private void setWidgetsEnabled(boolean enabled)
    {
        // Row 0 is skipped, so its widgets keep their state. Cells without a widget, or whose
        // widget is not HasEnabled, are passed over.
        for (int ri = 1; ri < getRowCount(); ri ++)
        {
            for (int ci = 0; ci < getColumnCount(); ci++)
            {
                Widget w = getWidget(ri, ci);
                if (w instanceof HasEnabled)
                {
                    ((HasEnabled) w).setEnabled(enabled);
                }
            }
        }
    }
}
