package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist;

import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.AdvlistSettingsListCellContext;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Обработчик ячейки таблицы быстрых настроек списка.
 */
public interface AdvlistSettingsListCellController
{
    /**
     * Заполняет ячейку таблицы быстрых настроек.
     *
     * @param context - контекст ячеек таблицы
     * @param settings - настройки, которым соответствует строка таблицы
     * @param row - номер строки
     * @param column - номер колонки
     */
    void fillCell(AdvlistSettingsListCellContext context, AdvlistSettingsClient settings, int row, int column);
}
