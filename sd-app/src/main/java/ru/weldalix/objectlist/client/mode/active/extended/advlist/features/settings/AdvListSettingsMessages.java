/*
 * GWT Messages interface for the texts of the advlist settings forms. GWT generates its
 * implementation from per-locale message properties, and DefaultLocale makes Russian the fallback
 * locale.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;
import com.google.inject.Singleton;

@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface AdvListSettingsMessages extends Messages
{
    String advancedLists();

    String all();

    String anyLicensedUser();

    String canBeCreatedBy();

    String changeAdvListsParams();

    String commonSettings();

    String commonSettingsViews();

    /**
     * The settingsName argument fills the first placeholder, {0}, of this message pattern.
     */
    String currentDefaultSettings(String settingsName);

    String defaultSettings();

    String employeesOusTeams();

    String hide();

    String noCurrentDefaultSettings();

    String openAsDefault();

    String privateSettingsViews();

    String saveCurrentSettings();

    String saveNewSettings();

    String settingsCustomization();

    String settingsSaving();

    String settingsTitle();

    String settingsVisibilityControl();

    String shareWith();

    String show();

    String superusersOnly();
}
