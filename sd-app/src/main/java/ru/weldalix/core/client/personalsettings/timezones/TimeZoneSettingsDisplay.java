package ru.weldalix.core.client.personalsettings.timezones;

import ru.weldalix.core.client.personalsettings.setting.SettingDisplay;
import ru.weldalix.core.client.widgets.select2.single.ISingleSelectList;
import ru.weldalix.core.shared.personalsettings.GwtTimeZone;

/**
 * Панель настройки таймзон пользователя
 *
 */
public interface TimeZoneSettingsDisplay extends SettingDisplay
{
    /**
     * Вернуть селект лист для отображения списка таймзон
     * @return {@link ISingleSelectList} селект лист
     */
    ISingleSelectList<GwtTimeZone> getTimeZoneSelectList();
}
