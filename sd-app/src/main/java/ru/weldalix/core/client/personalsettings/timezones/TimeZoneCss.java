/*
 * CSS class accessor for the time zone select list, added to the shared setting styles.
 */
package ru.weldalix.core.client.personalsettings.timezones;

import com.google.gwt.resources.client.CssResource;

import ru.weldalix.core.client.personalsettings.setting.SettingCss;

/**
 * CSS-стили для селект листа таймзон
 *
 */
public interface TimeZoneCss extends SettingCss
{
    @CssResource.ClassName("timeZoneSelect")
    String timeZoneSelect();
}
