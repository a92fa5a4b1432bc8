package ru.weldalix.metainfoadmin.client.sec.matrix.grid;

import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.dom.client.Style;
import com.google.gwt.dom.client.TableCellElement;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.RowItemImpl;
import com.google.gwt.user.client.ui.TreeGrid;
import com.google.gwt.user.client.ui.UIObject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfoadmin.client.sec.RightsResources;

/**
 * Базовая таблица для матрицы доступа
 *
 */
public abstract class AccessMatrixBaseGrid extends TreeGrid
{

    /**
     * Строка, на которой курсор находится сейчас
     */
    private RowItemImpl hoveringRow = null;
    /**
     * Колонка, на которой курсор находится сейчас
     */
    private int hoveringColumn = -1;

    //хэдэр таблицы
    protected RowItemImpl headerRow;

    /**
     * Конструктор
     */
    public AccessMatrixBaseGrid()
    {
        sinkEvents(Event.ONMOUSEOVER | Event.ONMOUSEOUT);
        setTableWidth(100, Style.Unit.PCT);
        addStyleName(WidgetResources.INSTANCE.tables().tableStyle2());
        UIObject.setStyleName(getContentTableElement(), RightsResources.INSTANCE
        .rightsLists().tableStyle2Content(), true);
        setHeight("500px");
    }

    /**
     * {@inheritDoc} Дополнительно сбрасывается выделенная ячейка
     */
    @Override
    public void clear()
    {
        super.clear();

        // The hover state is reset together with the rows, so no highlight points at a row that
        // was removed.
        hoveringColumn = -1;
        hoveringRow = null;
    }

    /**
     * Обрабатывает событие и на таблицу находит его родительскую ячейку
     * 
     * @param event - событие
     * @return ячейка
     */
    public <H extends EventHandler> TableCellElement findNearestParentCellFromEvent(GwtEvent<H> event)
    {
        Element eventTarget = null;
        if (event instanceof DomEvent<?>)
        {
            DomEvent<H> domEvent = (DomEvent<H>) event;
            eventTarget = DOM.eventGetTarget(Event.as(domEvent.getNativeEvent()));
        }
        else
        {
            Object eventSource = event.getSource();
            if (eventSource instanceof UIObject) {
                UIObject uiObject = (UIObject) eventSource;
                eventTarget = uiObject.getElement();
            }
        }

        return (eventTarget != null ? findNearestParentCell(eventTarget) : null);
    }

    @Override
    public RowItemImpl findRowByRowElement(Element rowElement)
    {
        return super.findRowByRowElement(rowElement);
    }

    @Override
    public void onBrowserEvent(Event event)
    {
        EventTarget eventTarget = event.getEventTarget();
        // Events whose target is not an element, such as text nodes, are ignored.
        if (!Element.is(eventTarget)) return;
        Element target = (Element) eventTarget.cast();

        String eventType = event.getType();

        TableCellElement tableCell = findNearestParentCell(target);
        if (tableCell == null) return;

        // trElem is the cell's parent row element; rows outside this grid's model are filtered out
        // by findNearestParentCell.
        Element trElem = (Element) tableCell.getParentElement().cast();
        if (trElem == null) return;

        RowItemImpl row = findRowByRowElement(trElem);

        int col = tableCell.getCellIndex();
        if ("mouseover".equals(eventType))
        {
            // Repeated mouseover events inside the same cell are ignored. Moving to a new cell
            // first removes the old highlight, so at most one cell is highlighted at a time.
            if (hoveringRow != row || hoveringColumn != col)
            {
                if (hoveringRow != null && hoveringColumn >= 0)
                {
                    hoverCell(hoveringRow, hoveringColumn, false);
                }
                hoveringRow = row;
                hoveringColumn = col;
                hoverCell(hoveringRow, hoveringColumn, true);
            }
        }
        else if ("mouseout".equals(eventType))
        {
            // A mouseout clears the highlight only if it leaves the cell that is highlighted now.
            // A late mouseout from an earlier cell does not remove the new highlight.
            if (hoveringRow == row && hoveringColumn == col)
            {
                hoverCell(hoveringRow, hoveringColumn, false);
                hoveringRow = null;
                hoveringColumn = -1;
            }
        }
    }

    /**
     * Выделяет (или снимает его) ячейку и колонку, в которой находится ячейка
     * 
     * @param row - строка таблицы
     * @param col - колонка таблицы
     * @param hover - состояние выделения
     */
    protected abstract void hoverCell(RowItemImpl row, int col, boolean hover);

    /**
     * Устанавливает строку заголовков для таблицы
     * 
     * @param headerRow - строка заголовков
     */
    public void setHeaderRow(RowItemImpl headerRow)
    {
        this.headerRow = headerRow;
    }

    /**
     * Для элемента таблицы находит ее родительскую ячейку таблицы
     * 
     * @param el - элемент таблицы
     * @return ячейка таблицы
     */
    protected TableCellElement findNearestParentCell(Element el)
    {
        // Walk up the DOM hierarchy until...
        //
        // 1. we run out of elements, or
        // 2. we reach the grid element and haven't found a cell then one is not present.
        //
        for (; el != null  && el != getElement(); el = DOM.getParent(el))
        {
            String tag = el.getTagName();

            if (!"td".equalsIgnoreCase(tag) && !"th".equalsIgnoreCase(tag))
            {
                continue;
            }

            Element tr = DOM.getParent(el);
            Element body = DOM.getParent(tr);

            // A td or th counts only if it sits directly in this grid's body, head or foot. Cells
            // of nested tables inside a cell are skipped, and the walk goes on up.
            if (body == getTableBodyElement() || body == getTableHeadElement()
                    || body == getTableFootElement())
            {
                return (TableCellElement) el.cast();
            }
        }

        return null;
    }
}
