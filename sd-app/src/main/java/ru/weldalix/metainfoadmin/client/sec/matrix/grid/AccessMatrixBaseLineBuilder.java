package ru.weldalix.metainfoadmin.client.sec.matrix.grid;

import com.google.common.collect.BiMap;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.RowItemImpl;

import java.util.List;

import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplay;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfoadmin.client.sec.DialogCommand;

/**
 * Базовый класс для построения строки или колонки в таблице
 *
 */
public class AccessMatrixBaseLineBuilder
{
    /**
     * Строки таблицы
     */
    protected final BiMap<String, RowItemImpl> rows;
    /**
     * Колонки таблицы
     */
    protected final BiMap<String, Integer> cols;
    /**
     * Таблица
     */
    protected final AccessMatrixBaseGrid grid;
    /**
     * Заголовок таблицы
     */
    protected final RowItemImpl headerRow;

    /**
     * Фабрика для создания ячеек
     */
    protected final AccessMatrixBaseCellFactory cellFactory;

    /**
     * Список иконок команд строки или колонки
     */
    protected final List<MultiImageToolDisplay<?>> tools = Lists.newArrayList();
    /**
     * Код строки или колонки, для которой строится элемент
     */
    protected String lineCode;

    /**
     * Конструктор
     *
     * @param rows - строки таблицы
     * @param cols - колонки таблицы
     * @param grid - таблица
     * @param headerRow - заголовок таблицы
     * @param cellFactory - фабрика ячеек
     */
    protected AccessMatrixBaseLineBuilder(BiMap<String, RowItemImpl> rows, BiMap<String, Integer> cols,
                                          AccessMatrixBaseGrid grid, RowItemImpl headerRow,
                                          AccessMatrixBaseCellFactory cellFactory)
    {
        this.rows = rows;
        this.cols = cols;
        this.grid = grid;
        this.headerRow = headerRow;
        this.cellFactory = cellFactory;
    }

    /**
     * Добавляет команду к строке или колонке
     * 
     * @param command - команда
     * @param columnKey - ключ
     */
    public <T> void addCommand(DialogCommand<T> command, T columnKey)
    {
        // getMultiIcon may hand back a new display each time; it is bound to this row's or
        // column's key with setParam.
        MultiImageToolDisplay<T> tool = command.getMultiIcon();
        tool.setParam(columnKey);
        // Tools add up over the builder's lifetime and are never cleared, so a builder should
        // build only one line.
        tools.add(tool);
    }

    /**
     * Формирует панель кнопок для редактирования
     * 
     * @return панель кнопок
     */
    protected FlowPanel buildToolPanel()
    {
        FlowPanel buttonPanel = new FlowPanel();
        buttonPanel.addStyleName(WidgetResources.INSTANCE.tables().tableRowIcons());
        // Icons appear in the same order as the addCommand calls.
        for (MultiImageToolDisplay<?> tool : tools)
        {
            buttonPanel.add(tool);
        }
        return buttonPanel;
    }
}
