/*
 * Client-side catalogue of admin settings entries grouped into system, process, mail and script
 * lists, with a lookup by place; bound by default to the implementation class.
 */
package ru.weldalix.admin.client.settings;

import com.google.gwt.place.shared.Place;
import com.google.inject.ImplementedBy;

import java.util.List;

import javax.annotation.CheckForNull;

/**
 * Реестр настроек
 *
 */
@ImplementedBy(SettingsRegistryImpl.class)
public interface SettingsRegistry
{
    void addSystemSettings(SettingsItem item);

    List<SettingsItem> getMailSettings();

    List<SettingsItem> getProcessSettings();

    List<SettingsItem> getScriptSettings();

    @CheckForNull
    SettingsItem getSystemSetting(Place place);

    List<SettingsItem> getSystemSettings();

    void sortSystemSettings();
}
