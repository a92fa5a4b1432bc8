package ru.weldalix.objectlist.client.extended.advlist.columns.selection;

import com.google.gwt.cell.client.AbstractCell;

/**
 * Ячейка колонки выбора строк расширенного списка; значение - выбрана ли строка
 */
public abstract class AdvListColumnSelectionCell extends AbstractCell<Boolean>
{
}
