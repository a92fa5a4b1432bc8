/*
 * Resource bundle whose style merges the time zone stylesheet and the shared setting stylesheet
 * into one CSS resource.
 */
package ru.weldalix.core.client.personalsettings.timezones;

import com.google.gwt.resources.client.ClientBundle;

import ru.weldalix.core.client.personalsettings.setting.SettingResources;

/**
 * Ресурсы для селект листа таймзон
 *
 */
public interface TimeZoneResources extends SettingResources
{
    @ClientBundle.Source({"timezones.css", "ru/weldalix/core/client/personalsettings/setting/setting.css"})
    TimeZoneCss style();
}
