package ru.weldalix.metainfoadmin.client.wf.statesetting;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.BlockTitle;
import ru.weldalix.core.client.widgets.grouplist.GroupList;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;

/**
 * Дисплей блока "Настройка атрибутов в статусе": заголовок, панель кнопок и групповой список
 * настроек
 */
public interface StateSettingsDisplay extends Display
{
    /**
     * Коды групп списка настроек
     */
    interface GroupCodes
    {
        /**
         * Настройки атрибутов
         */
        String ATTRIBUTES = "attributes";
        /**
         * Дополнительные настройки состояния (код начинается с "@")
         */
        String ADDITIONAL = "additional";
    }

    /**
     * The title also collapses the toolbar and the table.
     */
    BlockTitle getBlockTitle();

    /**
     * Групповой список настроек; группы - {@link GroupCodes}
     */
    GroupList<FakeStateSetting, String> getTable();

    /**
     * The presenter puts the reset button here.
     */
    ButtonToolBarDisplay getToolBar();
}
