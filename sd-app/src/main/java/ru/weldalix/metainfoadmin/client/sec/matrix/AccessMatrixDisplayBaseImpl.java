/*
 * Base widget for access matrix views that maps row codes and column codes to grid rows and column
 * indices, and turns grid clicks into cell actions keyed by those codes. Subclasses fill rows and
 * cols while building the grid, and the click handler, setHasScript and setInherited look cells up
 * through them. startProcessing and stopProcessing nest through a shared counter, so only the
 * outermost pair disables and re-enables the view and toolbar. setEnabled is an empty hook they
 * call.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.gwt.dom.client.TableCellElement;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.RowItemImpl;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplayImpl;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.utils.SimpleCounter;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfoadmin.client.sec.CellActionHandler;
import ru.weldalix.metainfoadmin.client.sec.RightsResources;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseCellFactory;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseGrid;

/**
 * Базовое представление матрицы прав
 */
public abstract class AccessMatrixDisplayBaseImpl extends Composite implements AccessMatrixDisplayBase
{

    /**
     * Устанавливает для строк свойства доступности
     * 
     * @param rows - строки
     * @param enabled - признак доступности строк
     */
    protected static void setEnabledRows(Iterable<RowItemImpl> rows, boolean enabled)
    {
        for (RowItemImpl row : rows)
        {
            setEnabledRow(row, enabled);
        }
    }

    /**
     * Walks every widget of every cell; containers are searched only one level deep, so an
     * enable-capable widget nested deeper keeps its state.
     */
    private static void setEnabledRow(RowItemImpl row, boolean enabled)
    {
        for (int col = 0; col < row.getCellCount(); col++)
        {

            for (Widget w : row.getCellWidgets(col))
            {
                if (w instanceof HasEnabled)
                {
                    ((HasEnabled)w).setEnabled(enabled);
                }
                else if (w instanceof HasWidgets)
                {
                    for (Widget ww : ((HasWidgets)w))
                        if (ww instanceof HasEnabled)
                            ((HasEnabled)ww).setEnabled(enabled);
                }
            }
        }
    }

    /**
     * provided = true makes UiBinder use the instance assigned in the constructor instead of
     * creating one, so grid and toolBar must be set before a subclass binds its template.
     */
    @UiField(provided = true)
    public AccessMatrixBaseGrid grid;

    @UiField(provided = true)
    public ButtonToolBarDisplay toolBar;

    protected AccessMatrixBaseCellFactory cellFactory;

    // Мапы строк и столбцов
    protected BiMap<String, RowItemImpl> rows = HashBiMap.create();
    /**
     * Bidirectional so that a clicked row item or column index maps back to its code; a BiMap
     * rejects a second code for a row or index that is already bound.
     */
    protected BiMap<String, Integer> cols = HashBiMap.create();
    
    /**
     * Shared by startProcessing and stopProcessing, so calls must pair up or the view stays
     * disabled.
     */
    private final SimpleCounter lock = new SimpleCounter();

    private CellActionHandler cellClickHandler;

    /**
     * Turns a click in the grid into a key built from the row and column codes registered for the
     * clicked cell.
     */
    protected ClickHandler onCellClickHandler = new ClickHandler()
    {
        @Override
        public void onClick(ClickEvent event)
        {
            //Если обработчик не задан, то выходим
            if (cellClickHandler == null)
            {
                return;
            }

            //Получаем ячейку, в которой произошел щелчок
            TableCellElement cell = grid.findNearestParentCellFromEvent(event);
            if (cell == null)
            {
                return;
            }

            //Получаем у найденной ячейки родительский элемент строки
            Element rowElement = DOM.getParent(cell.cast());
            RowItemImpl row = grid.findRowByRowElement(rowElement);

            //Получаем индекс ячейки
            //он будет соответствовать индексу нужной колонки
            int column = cell.getCellIndex();

            //Если индекс нашей строки возвращает null
            //значит мы щелкнули, например, на заголовке
            String rowCode = rows.inverse().get(row);
            String columnCode = cols.inverse().get(column);
            if (rowCode != null && columnCode != null)
            {
                // Key takes the column code first and the row code second, matching how the
                // context builds keys from profile and marker codes.
                cellClickHandler.onCellAction(new AccessMatrix.Key(columnCode, rowCode));
            }
        }
    };

    protected AccessMatrixDisplayBaseImpl(AccessMatrixBaseGrid grid)
    {
        // Injects the table, rights list and select style sheets before any widget uses their
        // class names.
        WidgetResources.INSTANCE.tables().ensureInjected();
        RightsResources.INSTANCE.rightsLists().ensureInjected();
        RightsResources.INSTANCE.select().ensureInjected();

        this.grid = grid;
        this.toolBar = new ButtonToolBarDisplayImpl();
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public AccessMatrixBaseGrid getGrid()
    {
        return grid;
    }

    @Override
    public ButtonToolBarDisplay getToolBar()
    {
        return toolBar;
    }

    @Override
    public void setCellClickHandler(CellActionHandler handler)
    {
        this.cellClickHandler = handler;
    }

    @Override
    public void setHasScript(AccessMatrix.Key key, boolean hasScript)
    {
        RowItemImpl row = rows.get(key.rowCode);
        Integer index = cols.get(key.columnCode);
        if(row==null||index==null) return;
        List<Widget> cellWidgets = row.getCellWidgets(index);

        // A cell with one widget has no script link; the second widget, when present, is the link
        // whose selected style marks an existing script.
        if (cellWidgets.size() == 1) return;

        Widget scriptAnchor = cellWidgets.get(1);
        if (scriptAnchor != null)
        {
            scriptAnchor.setStyleName(WidgetResources.INSTANCE.tables().chbxTextSelected(), hasScript);
        }
    }

    @Override
    public void setInherited(AccessMatrix.Key key, boolean inherited) {
        
        RowItemImpl row = rows.get(key.rowCode);
        // Requires both codes to be registered in rows and cols.
        int index = cols.get(key.columnCode);
        
        // The highlight style marks cells that have a local value, so it is on exactly when the
        // cell is not inherited.
        row.setCellStyleName(index, RightsResources.INSTANCE.rightsLists().tableStyle2CellFff(), !inherited);
    }

    /**
     * Blocks the display and the toolbar on the first nested call
     */
    @Override
    public void startProcessing()
    {
        if(lock.inc())
        {
            setEnabled(false);
            getToolBar().startProcessing();
        }        
    }
    
    /**
     * Unblocks the display and the toolbar when the last nested call ends
     */
    @Override
    public void stopProcessing()
    {
        if(lock.dec())
        {
            setEnabled(true);
            getToolBar().stopProcessing();
        }        
    }
    
    /**
     * Empty hook that startProcessing and stopProcessing call; a subclass can override it to
     * change its own controls.
     */
    protected void setEnabled(boolean enabled)
    {
    }
}
