package ru.weldalix.metainfoadmin.client.wf.statesetting;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import ru.weldalix.core.client.widgets.select.popup.PopupListSelectCell;

/**
 * Ячейка списка выбора значения настройки состояния: рисует изображение варианта
 */
public class StateSettingSelectListCell extends AbstractCell<StateSettingSelectItem>
        implements PopupListSelectCell<StateSettingSelectItem>
{
    @Override
    public void render(Context context, StateSettingSelectItem value, SafeHtmlBuilder sb)
    {
        // A null item renders an empty cell.
        if (value == null)
        {
            return;
        }
        // Разметка изображения строится самим виджетом, поэтому вставляется как константа
        sb.appendHtmlConstant(value.getWidget().getElement().getString());
    }
}
