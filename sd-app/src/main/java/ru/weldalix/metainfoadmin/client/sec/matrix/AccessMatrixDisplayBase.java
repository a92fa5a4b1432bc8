/*
 * Contract for an access matrix view. The presenter gets builders for columns, group rows and
 * ordinary rows, reaches the grid, toolbar and select list, and pushes cell state back by key
 * through setValue, setInherited and setHasScript. Cell clicks reach the presenter through the
 * handler passed to setCellClickHandler.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix;

import com.google.gwt.event.shared.HasHandlers;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfoadmin.client.sec.CellActionHandler;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseColumnBuilder;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseGrid;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseGroupRowBuilder;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseNotGroupRowBuilder;

public interface AccessMatrixDisplayBase extends Display, HasHandlers
{
    void clear();

    AccessMatrixBaseColumnBuilder createColumnBuilder();

    AccessMatrixBaseGroupRowBuilder createGroupRowBuilder();

    AccessMatrixBaseNotGroupRowBuilder createRowBuilder();

    /**
     * @return таблица
     */
    AccessMatrixBaseGrid getGrid();

    IStringSelectList<String> getSelectList();

    /**
     * @return панель инструментов
     */
    ButtonToolBarDisplay getToolBar();

    void setCellClickHandler(CellActionHandler handler);

    /**
     * Toggles the marking on a cell's script link; the base implementation skips unknown keys and
     * cells that have no second widget.
     */
    void setHasScript(AccessMatrix.Key key, boolean hasScript);

    void setInherited(AccessMatrix.Key key, boolean inherited);

    void setValue(AccessMatrix.Key key, Boolean value);

    void updateLayout();
}
