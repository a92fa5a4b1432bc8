package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.HasValue;

import java.util.List;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.AbstractAttentionWidget;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Grid of transitions between workflow states. Rows and columns both follow the list passed to
 * setStates.
 */
public interface TransitionMatrixDisplay extends Display
{
    /**
     * A checkbox-like cell whose value tells whether the transition is allowed. It can also be
     * marked as overridden relative to the inherited setting.
     */
    public interface TransitionCell extends HasText, HasValue<Boolean>
    {
        void setOverriden(boolean value);
    }

    /**
     * Возвращает кнопочки тулбара
     * 
     * @return тулбар дисплей с кнопочками
     */
    public ButtonToolBarDisplay getToolBar();

    /**
     * Возвращает Заголовок грид-таблицы
     */
    public HasText getGridTitle();

    /**
     * Уставливает список состояний процесса в это дисплей
     * 
     * @param fqn - класс процесса
     * 
     * @param states - список состояний процесса
     */
    public void setStates(ClassFqn fqn, List<State> states);

    /**
     * Возвращает ссылку на таблицу из ячеек
     * 
     * @param row - строка в таблице
     * 
     * @param col - колонка в таблице
     * 
     * @return ячейка в данных координатах
     */
    public TransitionCell getCell(int row, int col);

    /**
     * Возвращает прикрепленные к дисплею Внимашки
     * 
     * @return виджет внимашек
     */
    public AbstractAttentionWidget getAttention();

    /**
     * Установить обработчика действий для ячеек
     * 
     * @param handler - обработчик действий
     */
    public void setCellActionHandler(WfCellActionHandler handler);

    /**
     * Установить обработчика значений для ячеек
     * 
     * @param handler - обработчик ячеек
     */
    public void setCellValueHandler(WfCellActionHandler handler);

    /**
     * Устанавливает значение флага ячейки, обозначающей является ли текущий переход переопределённым
     * 
     * @param column - колонка для ячейки
     * 
     * @param overriden - новое значение
     */
    public void setCrossCellOverriden(int column, boolean overriden);

    /**
     * Устанавливает признак возможности наследования
     * 
     * @param canBeInherited - новое значение признака
     */
    public void setCanBeInherir(boolean canBeInherited);

    /**
     * Устанавливает признак ошибочности колонки
     * 
     * @param col - номер колонки
     * 
     * @param errored - признак ошибочности
     */
    public void setErroredColumn(int col, boolean errored);

    /**
     * Устанавливает признак ошибочности строки
     * 
     * @param row - номер строки
     * 
     * @param errored - признак ошибочности
     */
    public void setErroredRow(int row, boolean errored);
}
