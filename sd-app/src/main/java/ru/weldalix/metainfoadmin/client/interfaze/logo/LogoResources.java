/*
 * Supplies the logo screen's stylesheet as a typed resource.
 */
package ru.weldalix.metainfoadmin.client.interfaze.logo;

import com.google.gwt.resources.client.ClientBundle;

import ru.weldalix.core.client.personalsettings.setting.SettingResources;

public interface LogoResources extends SettingResources
{
    /**
     * Merges logo.css with the shared setting stylesheet into one style.
     */
    @ClientBundle.Source({"logo.css", "ru/weldalix/core/client/personalsettings/setting/setting.css"})
    public LogoCss style();
}
