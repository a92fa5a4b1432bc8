/*
 * Gives every theme in a fixed list its own logo settings, seeded from the logo currently set in
 * the stored interface settings, and writes the settings back. When no interface settings are
 * stored, nothing is changed.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;
import java.util.HashMap;

import javax.inject.Inject;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.interfacesettings.InterfaceSettings;
import ru.weldalix.core.shared.interfacesettings.ThemeLogoSettings;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Логотип, привязанный к теме
 *
 */
public class V4_2_13_0__logo_for_theme extends JavaMigrationScript
{

    /**
     * Список тем, для которых будет проинициализировано параметры.
     */
    private static final String[] THEMES = {"blue", "site", "scheme1", "scheme2", "scheme3", "scheme4"};

    @Inject
    private MetaStorageService storageService;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        InterfaceSettings is = storageService.get("interfaceSettings", "interfaceSettings",
                null);
        if (is != null)
        {
            // A fresh map replaces whatever theme logo settings were stored before, so each theme
            // starts from the current logo.
            final HashMap<String, ThemeLogoSettings> themeLogoSettings = new HashMap<>();
            for (String theme : THEMES)
            { // инициализируем все темы
                themeLogoSettings.put(theme,
                        new ThemeLogoSettings(theme, is.getLogoUuid(), is.isLogoStandart())); // наследуем параметры
                                                                                              // текущего логотипа
            }
            is.setThemeLogoSettings(themeLogoSettings); // выставить настройки по умолчанию
            save(is);
        }
    }

    /**
     * Writes to the same kind and key that migrate read from.
     */
    private void save(InterfaceSettings settings)
    {
        storageService.save(settings, "interfaceSettings", "interfaceSettings");
    }

}
