package ru.weldalix.objectlist.client.celllist;

import com.google.gwt.user.cellview.client.CellList;

/**
 * Css для списков, отображаемых списком ячеек
 */
public interface CellListResources extends CellList.Resources
{
    /**
     * Стили списка ячеек
     */
    interface CellListStyle extends CellList.Style
    {
    }

    /**
     * The standard GWT CellList stylesheet comes first, so rules in ObjectCellList.css follow it
     * and can override its classes.
     */
    @Override
    @Source({"com/google/gwt/user/cellview/client/CellList.css", "ObjectCellList.css"})
    CellListStyle cellListStyle();
}
