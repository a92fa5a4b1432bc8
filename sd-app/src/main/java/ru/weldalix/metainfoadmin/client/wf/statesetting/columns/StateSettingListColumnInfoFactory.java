package ru.weldalix.metainfoadmin.client.wf.statesetting.columns;

import ru.weldalix.core.client.widgets.grouplist.GroupList;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;
import ru.weldalix.metainfoadmin.client.wf.statesetting.commands.StateSettingCommandParam;

/**
 * Фабрика для построения колонок для группового списка маршрутов в workflow.
 */
public interface StateSettingListColumnInfoFactory
{
    /**
     * Коды для колонок.
     */
    public interface StateSettingColumnCode
    {
        /**
         * These values are the names used in the Gin bindings; changing one breaks the match
         * between the module and the injector.
         */
        String TITLE = "title";
        String VIEW = "view";
        String EDIT = "edit";
        String PRE_FILL = "preFill";
        String POST_FILL = "postFill";
        String EMPTY = "empty";
    }

    /**
     * Создать колонку с таким кодом.
     */
    GroupList.ColumnInfo<FakeStateSetting> create(String columnCode);

    /**
     * Создать колонку с командой.
     */
    GroupList.ColumnInfo<FakeStateSetting> createCommandColumn(String columnCode,
            StateSettingCommandParam param, String tableCode);
}
