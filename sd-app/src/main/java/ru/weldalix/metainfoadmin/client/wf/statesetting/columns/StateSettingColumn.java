package ru.weldalix.metainfoadmin.client.wf.statesetting.columns;

import ru.weldalix.core.client.widgets.grouplist.WidgetCreator;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;

/**
 * Колонка для таблицы переходов.
 */
public interface StateSettingColumn extends WidgetCreator<FakeStateSetting>
{
    /**
     * Определить, следует ли помечать добавляемые ячейки для колонки, как унаследованные.
     */
    String addedCellStyleName(FakeStateSetting setting);
    
    /**
     * Можно ли работать с реквизитом.
     */
    boolean isEnabled(FakeStateSetting setting);

    /**
     * Определить, следует ли помечать удаляемые ячейки для колонки, как унаследованные.
     */
    String removedCellStyleName(FakeStateSetting setting);
}
