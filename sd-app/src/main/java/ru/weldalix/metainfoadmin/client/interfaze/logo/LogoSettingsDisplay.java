/*
 * View contract for the logo settings screen: the presenter adds one row per theme and one login
 * logo row, sets their titles, and later asks which rows are left incomplete before saving.
 */
package ru.weldalix.metainfoadmin.client.interfaze.logo;

import com.google.gwt.user.client.ui.Label;

import java.util.List;

import ru.weldalix.core.client.personalsettings.setting.SettingDisplay;

public interface LogoSettingsDisplay extends SettingDisplay
{
    void addLoginLogo(String title, String fileUuid, String standartButtonTitle, boolean standart);

    void addTheme(String themeName, String themeTitle, String fileUuid, String standartButtonTitle, boolean standart);

    void addUpdateHandler(LogoSettingsUpdateHandler handler);

    Label getLoginLogoTitle();

    Label getThemesLogoTitle();

    List<String> getThemeTitlesWithIncorrectState();

    boolean isLoginLogoInIncorrectState();
}
