/*
 * Builds a collapsible group row. `start` creates the row, styles it and puts an expand/collapse
 * image into the `colIndex` cell with a `RowItemExpander` handler. `addAddMarkerBtn` can then add
 * a button that fires `AddMarkerEvent` on the event bus. `finish` adds the title label with the
 * same toggle handler, registers the row under its code so child rows can attach to it, and
 * prepares a group cell for every known column. Calls go in that order: `start`, optional button,
 * `finish`.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.grid;

import com.google.common.collect.BiMap;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.RowItemImpl;

import java.util.Map;

import ru.weldalix.core.client.widgets.ItalicWidget;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfoadmin.client.sec.RightsResources;
import ru.weldalix.metainfoadmin.client.sec.matrix.AddMarkerEvent;
import ru.weldalix.metainfoadmin.client.sec.matrix.ImageButton;

/**
 * Билдер для построения группы таблицы
 *
 */
public class AccessMatrixBaseGroupRowBuilder extends AccessMatrixBaseRowBuilder
{
    private final int colIndex;
    /**
     * Created in `start` and reused in `finish`, so clicking either the image or the title toggles
     * the row.
     */
    private ClickHandler ch;

    /**
     * Содержит информацию для разворачивания строки таблицы
     *
     */
    private static class RowItemExpander implements ClickHandler
    {
        private final RowItemImpl item;
        private final Image image;

        public RowItemExpander(RowItemImpl item, Image image)
        {
            this.item = item;
            this.image = image;
        }

        @Override
        public void onClick(ClickEvent event)
        {
            // Each click flips the state and keeps the icon in step: an expanded row collapses and
            // shows `rowClosed`, a collapsed one expands and shows `rowOpened`.
            boolean newState = !item.isExpanded();
            image.setResource(newState ? RightsResources.INSTANCE.rowOpened() : RightsResources.INSTANCE.rowClosed());
            item.setExpanded(newState);
        }
    }

    public AccessMatrixBaseGroupRowBuilder(int colIndex, BiMap<String, RowItemImpl> rows, BiMap<String, Integer> cols,
                                           AccessMatrixBaseGrid grid, RowItemImpl headerRow,
                                           AccessMatrixBaseCellFactory cellFactory)
    {
        super(rows, cols, grid, headerRow, cellFactory);
        this.colIndex = colIndex;
    }

    /**
     * Добавляет кнопку добавления маркера
     * 
     * @param eventBus - шина событий
     */
    public void addAddMarkerBtn(EventBus eventBus)
    {
        Image addImageBtn = new ImageButton(WidgetResources.INSTANCE.g_icon_add_column());
        addImageBtn.addStyleName(RightsResources.INSTANCE.rightsLists().addAttrMarker());
        addImageBtn.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                // The event carries the group's code and the grid so a listener knows where the
                // new marker belongs.
                eventBus.fireEvent(new AddMarkerEvent(lineCode, grid));
            }
        });

        // For the "viewAttrs" group this gives the id "viewAttrs-addMarker".
        addImageBtn.ensureDebugId(lineCode + "-addMarker");
        row.addWidget(colIndex, addImageBtn);
    }

    /**
     * Завершение построения строки
     * 
     * @param text - текст в ячейке
     */
    public void finish(String text)
    {
        ItalicWidget label = new ItalicWidget(text);
        label.addClickHandler(ch);
        row.addWidget(colIndex, label);
        // Registration lets later rows whose parent code is this group be added under it.
        rows.put(lineCode, row);
        for (Map.Entry<String, Integer> col : cols.entrySet())
        {
            // Each group cell's debug id is groupCode:columnCode, one per entry in `cols`.
            cellFactory.prepareGroupCell(row, col.getValue(), lineCode + ":" + col.getKey());
        }
    }

    @Override
    public void start(String rowCode, String parentRowCode)
    {
        super.start(rowCode, parentRowCode);
        row.addStyleName(WidgetResources.INSTANCE.tables().tableStyle2RowWrapper());

        Image image = new ImageButton(RightsResources.INSTANCE.rowOpened());
        ch = new RowItemExpander(row, image);
        image.addClickHandler(ch);
        row.setWidget(colIndex, image);
    }
}
