/*
 * Draws elements in a FlexTable split into titled groups, with one widget per column in each row.
 * Callers register columns, groups and elements, then call refresh. It drops all rows and the
 * previous thead, builds a new thead from the column titles, styles and widths, and for each
 * visible group appends a full-width title row followed by one row per member returned by
 * getGroupMembers. The elements map records the row each element was last drawn in, and refreshRow
 * uses it to redraw a single row in place. Subclasses supply the title row contents, the widget
 * context and the group membership.
 */
package ru.weldalix.core.client.widgets.grouplist;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Label;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.widgets.WidgetContext;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Реализация группового списка.
 *
 * @param <T> - тип элементов в списке.
 * @param <G> - тип групп, в которые разбиты данные списка.
 */
public abstract class GroupListImpl<T extends HasCode, G> extends Composite implements GroupList<T, G>
{
    /**
     * Предикат для поиска параметров заданной группы
     */
    private class SearchGroupPredicate implements Predicate<GroupInfo<G>>
    {
        /**
         * The group id to look for, compared with each GroupInfo's group by ObjectUtils.equals.
         */
        private final G group;

        /**
         * Конструктор с заданными параметрами
         * @param group группа элементов
         */
        public SearchGroupPredicate(G group)
        {
            this.group = group;
        }

        @Override
        public boolean apply(GroupInfo<G> input)
        {
            return ObjectUtils.equals(input.getGroup(), group);
        }
    }

    protected final FlexTable grid;
    protected final Multimap<String, ButtonToolDisplay> buttons;
    protected List<GroupInfo<G>> groups;
    /**
     * Maps each element to the grid row it was last drawn in, or to null when it has none; fillRow
     * sets the values and fillContent resets them.
     */
    protected Map<T, Integer> elements;
    protected final List<ColumnInfo<T>> columns = new ArrayList<>();
    /**
     * The thead element is inserted straight into the table DOM, and FlexTable does not count it
     * as a row, so refresh removes it separately.
     */
    protected Element header;

    /**
     * Конструктор. Назначен как виджет связанный с ресурсами
     */
    public GroupListImpl()
    {
        grid = new FlexTable();
        groups = new ArrayList<>();
        elements = Maps.newHashMap();
        buttons = CollectionUtils.newMultimap();
        // The table styles are injected before the style names below are applied.
        WidgetResources.INSTANCE.tables().ensureInjected();
        initWidget(grid);
        grid.setStyleName(WidgetResources.INSTANCE.tables().tableElems());
        grid.addStyleName(WidgetResources.INSTANCE.additional().attrsHeader());
    }

    @Override
    public void addColumn(ColumnInfo<T> column)
    {
        columns.add(column);
    }

    @Override
    public void addElement(T element)
    {
        // Only registers the element with no row; nothing is drawn until a refresh places it in a
        // visible group.
        elements.put(element, null);
    }

    @Override
    public void addElements(Iterable<T> elements)
    {
        for(T element : elements)
        {
            addElement(element);
        }
    }

    @Override
    public void addGroup(G group, String title)
    {
        groups.add(new GroupInfo<G>(group, title));
    }

    @Override
    public void clear()
    {
        // Columns and the drawn grid stay as they are; the table changes only at the next refresh
        // or refreshContent.
        groups.clear();
        elements.clear();
    }

    @Override
    public void refresh()
    {
        grid.removeAllRows();

        if(header != null)
        {
            // Without removing the old thead, each refresh would add one more header above the
            // body.
            DOM.removeChild(grid.getElement(), header);
        }
        fillHeader();
        fillContent();
    }

    @Override
    public void refreshContent()
    {
        // All body rows are removed by clearRows, and the header is not rebuilt.
        clearRows();
        fillContent();
    }

    @Override
    public void refreshRow(T element)
    {
        Integer row = elements.get(element);
        // Elements never drawn, or left in a hidden group at the last fill, have no row and are
        // ignored.
        if(row == null || row < 0)
        {
            return;
        }
        // Widgets already in the row are cleared before a new one is created for each column.
        cleanRow(row);
        elements.remove(element);
        elements.put(element, row);
        for(int col = 0; col < columns.size(); col++)
        {
            fillCell(row, col, element);
            String debugId = columns.get(col).getDebugId();
            if(debugId != null)
            {
                // The debug id combines the element code with the column's debug id and is applied
                // to the widget that fillCell put in that cell.
                DebugIdBuilder.ensureDebugId(grid.getWidget(row, col), element.getCode(), debugId);
            }
        }
        if(null != element)
        {
            grid.getRowFormatter().getElement(row).setAttribute("__code", element.getCode());
        }
    }

    @Override
    public void setGroupVisible(G group, boolean visible)
    {
        // Collections2.filter gives a live view over groups, and every group with an equal id is
        // changed, since addGroup accepts duplicates. Only the flag changes; the table shows it
        // after the next refresh or refreshContent.
        Collection<GroupInfo<G>> filteredGroups = Collections2.filter(groups, new SearchGroupPredicate(group));
        for(GroupInfo<G> filteredGroup : filteredGroups)
        {
            filteredGroup.setVisible(visible);
        }
    }

    /**
     * Заполняет содержимое ячейки.
     * @param row - номер строки.
     * @param col - номер колонки.
     * @param element - элемент.
     */
    protected void fillCell(int row, int col, T element)
    {
        // A column without a widget creator leaves its cell empty, though the cell itself still
        // exists from insertCell.
        WidgetCreator<T> column = columns.get(col).getColumn();
        if(column != null)
        {
            WidgetContext<T> context = getContext(element);
            grid.setWidget(row, col, column.createWidget(context));
        }
    }

    /**
     * Заполняет строку, задающую группу строк.
     * @param group - группа.
     * @param row - номер строки.
     */
    protected abstract void fillGroupRow(GroupInfo<G> group, int row);

    /**
     * Генерирует заголовок группы по заданной группе.
     * @param group - группа.
     * @return сгенерированный заголовок.
     */
    protected IsWidget generateGroupTitle(GroupInfo<G> group)
    {
        // Available to subclasses, for example in fillGroupRow; builds a styled Label holding the
        // group's title text.
        Label title = new Label();
        title.addStyleName(WidgetResources.INSTANCE.tables().towTitle());
        title.setText(group.getTitle());
        return title;
    }
    
    /**
     * Возвращает контекст для создания виджета.
     * @param element - элемент.
     * @return контекст.
     */
    protected abstract WidgetContext<T> getContext(T element);
    
    
    /**
     * Возвращает содержимое группы.
     * @param group - группа.
     * @return содержимое.
     */
    protected abstract Collection<T> getGroupMembers(G group);

    /**
     * Задает стиль строки.
     * @param row - номер строки.
     */
    protected void setRowStyle(int row)
    {
        grid.getRowFormatter().addStyleName(row, WidgetResources.INSTANCE.tables().tableRow());
    }

    private void cleanRow(int row)
    {
        for(int col = 0; col < columns.size(); col++)
        {
            grid.clearCell(row, col);
        }
    }

    private void clearRows()
    {
        // Goes backwards down to index 0, so removing rows does not shift indexes still to be
        // visited.
        for(int i = grid.getRowCount() - 1; i >= 0; i--)
        {
            grid.removeRow(i);
        }
    }

    private void fillContent()
    {
        for(Map.Entry<T, Integer> entry : elements.entrySet())
        {
            // Resetting all rows first means an element that no longer appears in a visible group
            // ends with a null row, which refreshRow treats as not drawn.
            entry.setValue(null);
        }
        for(GroupInfo<G> groupInfo : groups)
        {
            // Hidden groups draw neither a title row nor their members, so those members keep
            // no row number in the map.
            if(!groupInfo.isVisible())
            {
                continue;
            }
            // Example: two visible groups with 2 and 1 members give row 0 as a title, rows 1 and 2
            // as members, row 3 as a title and row 4 as a member.
            fillGroup(groupInfo);
            Collection<T> groupMembers = getGroupMembers(groupInfo.getGroup());
            fillGroupContent(groupMembers);
        }
    }

    private void fillGroup(GroupInfo<G> group)
    {
        int row = insertRow();
        // The title row has a single cell spanning all columns; with three columns, cell 0 gets
        // colspan 3.
        grid.getFlexCellFormatter().setColSpan(row, 0, columns.size());
        grid.getRowFormatter().addStyleName(row, WidgetResources.INSTANCE.tables().tableRowBacklight());
        for(ColumnInfo<T> column : columns)
        {
            // Every column's non-empty style is added to that single cell; styles "a", "" and "b"
            // give it the classes a and b.
            if(!column.getStyle().isEmpty())
            {
                grid.getCellFormatter().addStyleName(row, 0, column.getStyle());
            }
        }
        fillGroupRow(group, row);
    }

    private void fillGroupContent(Collection<T> elements)
    {
        for(T element : elements)
        {
            fillRow(insertRow(), element);
        }
    }
    
    private void fillHeader()
    {
        header = DOM.createTHead();
        Element row = DOM.createTR();
        DOM.appendChild(header, row);
        for(int i = 0; i < columns.size(); i++)
        {
            Element cell = DOM.createTD();
            DOM.appendChild(row, cell);
            DOM.setInnerText(cell, columns.get(i).getTitle());
            String style = columns.get(i).getStyle();
            if(!style.isEmpty())
            {
                cell.addClassName(style);
            }
            // The width goes to the grid's column formatter, not to the header cell.
            String width = String.valueOf(columns.get(i).getWidth());
            if(!StringUtilities.isEmpty(width))
            {
                grid.getColumnFormatter().setWidth(i, width);
            }
        }
        Element table = grid.getElement();
        // Inserting at index 0 places the thead before the table body.
        DOM.insertChild(table, header, 0);
    }

    private void fillRow(int row, T element)
    {
        // The row must be recorded before refreshRow is called, because refreshRow looks it up and
        // returns early when the element has no row.
        elements.put(element, row);
        for(int col = 0; col < columns.size(); col++)
        {
            // Cells are created first, each with its column style, so the clearing and setWidget
            // in refreshRow work on existing cells.
            insertCell(row, col);
        }
        refreshRow(element);
    }

    private void insertCell(int beforeRow, int beforeColumn)
    {
        grid.insertCell(beforeRow, beforeColumn);
        String style = columns.get(beforeColumn).getStyle();
        if(!style.isEmpty())
        {
            grid.getCellFormatter().addStyleName(beforeRow, beforeColumn, style);
        }
    }

    private int insertRow()
    {
        // Appending at the current row count puts each new row after every row drawn so far.
        return insertRow(grid.getRowCount());
    }

    private int insertRow(int beforeRow)
    {
        int row = grid.insertRow(beforeRow);
        // Every inserted row, title or member, goes through setRowStyle, which subclasses may
        // override.
        setRowStyle(row);
        return row;
    }

}
