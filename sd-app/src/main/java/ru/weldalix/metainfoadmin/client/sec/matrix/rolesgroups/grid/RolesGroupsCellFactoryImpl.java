/*
 * Builds the cells of the roles-groups access matrix. Each boolean cell becomes a clickable image
 * that sends its clicks to the handler given to the constructor. Group cells are left blank. Each
 * row gets text styling on its first cell and a blank, specially styled last cell.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.grid;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.RowItemImpl;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.metainfoadmin.client.sec.RightsResources;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseCellFactoryImpl;

/**
 * Фабрика для создания ячеек.
 * 
 */
public class RolesGroupsCellFactoryImpl extends AccessMatrixBaseCellFactoryImpl
{
    private final ClickHandler onCellClickHandler;

    /**
     * Конструктор.
     */
    public RolesGroupsCellFactoryImpl(CommonMessages cmessages, ClickHandler onCellClickHandler)
    {
        super(cmessages, true);
        this.onCellClickHandler = onCellClickHandler;
    }

    @Override
    public void formatRow(RowItemImpl row)
    {
        row.addCellStyleName(0, RightsResources.INSTANCE.rightsLists().tableStyle2CellText());
        // The last cell of every row is a filler. It gets a non-breaking space so the cell does
        // not collapse; for a row of 4 cells, idx is 3.
        int idx = row.getCellCount() - 1;
        row.setHTML(idx, "&nbsp;"); //$NON-NLS-1$
        row.addCellStyleName(idx, RightsResources.INSTANCE.rightsLists().tableStyle2CellLast());
    }

    @Override
    public void prepareGroupCell(RowItemImpl row, int colIdx, String debugId)
    {
        // Group rows get no widget, only a blank cell, which matches fillMatrix skipping
        // MarkerGroup rows.
        row.setHTML(colIdx, "&nbsp;"); //$NON-NLS-1$
    }

    @Override
    public void prepareStartRowCell(RowItemImpl row, int idx, String rowCode)
    {
        // не требуется
    }

    @Override
    protected Widget prepareBooleanWidget(String debugId)
    {
        Image image = new Image();
        image.ensureDebugId(debugId);
        image.setStyleName(RightsResources.INSTANCE.rightsLists().clickArea());
        // Every image shares the one handler given to the constructor, so the handler can tell
        // cells apart only by the event's source.
        image.addClickHandler(onCellClickHandler);
        return image;
    }

}
