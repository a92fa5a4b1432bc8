package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.markerprofiles.grid;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.RowItemImpl;

import java.util.Map;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.metainfoadmin.client.sec.RightsResources;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.grid.CheckBoxMatrixCellFactoryImpl;

/**
 * Фабрика для создания ячеек матрицы маркеров-профилей
 */
public class MarkerProfilesCellFactoryImpl extends CheckBoxMatrixCellFactoryImpl
{
    ///////////////////////////////////////////////////////////////////////////
    // Constructors

    /**
     * @param cmessages
     *            - общие текстовые константы
     * @param cellCheckBoxValueChangeHandler
     *            - обработчик выбора чекбокса в ячейке
     * @param onScriptClickHRs
     *            - мап для регистрации обработчицков событий для скрипта в ячейке и их очистки, когда ячейка исчезает
     * @param onScriptClickHandler
     *            - обработчик события клика на скрипт в ячейке
     */
    public MarkerProfilesCellFactoryImpl(CommonMessages cmessages,
            ValueChangeHandler<Boolean> cellCheckBoxValueChangeHandler,
            Map<HasClickHandlers, HandlerRegistration> onScriptClickHRs, ClickHandler onScriptClickHandler)
    {
        // All handlers and the registration map are passed through unchanged; this class only
        // changes row formatting.
        super(cmessages, cellCheckBoxValueChangeHandler, onScriptClickHRs, onScriptClickHandler);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public methods

    @Override
    public void formatRow(RowItemImpl row)
    {
        // Column 0 holds the row text, column 2 is the last styled cell; it gets a non-breaking
        // space so the empty cell still renders.
        row.addCellStyleName(0, RightsResources.INSTANCE.rightsLists().tableStyle2CellText());
        row.setHTML(2, "&nbsp;");
        row.addCellStyleName(2, RightsResources.INSTANCE.rightsLists().tableStyle2CellLast());
    }

    /**
     * Left empty on purpose: rows here need no start-cell preparation, overriding the base
     * behaviour.
     */
    @Override
    public void prepareStartRowCell(RowItemImpl row, int idx, String rowCode)
    {
        // для такой реализации не нужен вообще
    }
}
