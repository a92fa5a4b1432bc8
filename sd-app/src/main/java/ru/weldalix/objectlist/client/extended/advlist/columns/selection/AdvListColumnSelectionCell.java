package ru.weldalix.objectlist.client.extended.advlist.columns.selection;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;

/**
 * Ячейка колонки выбора строк расширенного списка; значение - выбрана ли строка.
 * Нажатие на ячейку передает обновлению противоположное значение (заголовок "выбрать все");
 * выбор строк по нажатию выполняет менеджер событий выбора таблицы.
 */
public abstract class AdvListColumnSelectionCell extends AbstractCell<Boolean>
{
    public AdvListColumnSelectionCell()
    {
        super("click");
    }

    @Override
    public void onBrowserEvent(Context context, Element parent, Boolean value, NativeEvent event,
            ValueUpdater<Boolean> valueUpdater)
    {
        super.onBrowserEvent(context, parent, value, event, valueUpdater);
        if ("click".equals(event.getType()) && valueUpdater != null)
        {
            // Null counts as unselected. Null or false sends true, and true sends false.
            valueUpdater.update(!Boolean.TRUE.equals(value));
        }
    }
}
