package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist;

import com.google.gwt.user.client.ui.FlexTable;

import java.util.Map;

import ru.weldalix.core.client.mvp.Display;

/**
 * Дисплей таблицы быстрых настроек списка.
 */
public interface AdvlistSettingsListDisplay extends Display
{
    /**
     * Ширины колонок таблицы: редактирование, название, владельцы, удаление
     */
    String[] WIDTHS = { "5%", "45%", "45%", "5%" };

    /**
     * Номера строк таблицы по идентификаторам настроек
     */
    Map<Long, Integer> getIndexes();

    /**
     * Таблица быстрых настроек
     */
    FlexTable getTable();
}
