package ru.weldalix.core.client.widgets;

import com.google.gwt.user.cellview.client.CellList;

/**
 * Ресурсы для стилизации списков с чекбоксами
 */
public interface MultiCheckboxesResources extends CellList.Resources
{
    /**
     * The stylesheet is resolved relative to this interface's package.
     */
    @Source("MultiCheckBoxes.css")
    CellListStyle cellListStyle();
    
    interface CellListStyle extends CellList.Style {
        //all is inherited
    }
}
