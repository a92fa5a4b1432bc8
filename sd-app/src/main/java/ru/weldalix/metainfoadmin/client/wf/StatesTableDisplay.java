package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.WithDebugIdCellTableBuilder;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfoadmin.client.TableDisplayImpl;

/**
 * Набор доступных действий с состояниями
 */
public class StatesTableDisplay extends TableDisplayImpl<State>
{
    /**
     * CellTable ресурсы, включающие в себя: стили ячеек таблицы, стили заголовка таблицы, индикатор загрузки
     * данных. Содержат ресурсы для текущей таблицы и всех CellTable, на которые впоследствии может ссылаться
     * данная.
     */
    @SuppressWarnings("rawtypes")
    public interface StatesCellTableResources extends CellTable.Resources
    {
        /**
         * Sources are listed from the common constants and base table styles down to the
         * state-specific sheet. Later files can use what the earlier ones define.
         */
        @ClientBundle.Source({
            "ru/weldalix/core/client/styles/Constants.css",
            "ru/weldalix/core/client/styles/CommonCellTable.css",
            "ru/weldalix/metainfoadmin/client/AdminCommonCellTable.css",
            "StatesCellTableStyle.css"})
        StatesCellTableStyle cellTableStyle();
    }

    /**
     * Стиль для состояний
     */
    public interface StatesCellTableStyle extends TableDisplayImpl.CatalogCellTableStyle
    {
        String titleColumn();
        
        String arrowDown();
        
        String arrowUp();
    }

    /**
     * Created once and shared by every instance of this display.
     */
    static final StatesCellTableResources cellTableResource = GWT.create(StatesCellTableResources.class);

    public StatesTableDisplay()
    {
        super(cellTableResource);
        CellTable<State> cellTable = (CellTable<State>)getTable();
        // Replaces the default builder so that rows get debug ids keyed by the state code.
        cellTable.setTableBuilder(new WithDebugIdCellTableBuilder<State>(cellTable, HasCode.PROVIDES_KEY));
    }
}
