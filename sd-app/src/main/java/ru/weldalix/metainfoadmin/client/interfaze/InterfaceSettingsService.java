package ru.weldalix.metainfoadmin.client.interfaze;

import java.util.HashMap;

import ru.weldalix.core.client.personalsettings.StandartSettingsService;
import ru.weldalix.core.shared.interfacesettings.FaviconSettings;
import ru.weldalix.core.shared.interfacesettings.InterfaceSettings;
import ru.weldalix.core.shared.interfacesettings.LoginLogoSettings;
import ru.weldalix.core.shared.interfacesettings.TabTitleSettings;
import ru.weldalix.core.shared.interfacesettings.ThemeLogoSettings;

/**
 * Сервис получения текущих установок интерфейса.
 * 
 *
 */
public interface InterfaceSettingsService extends StandartSettingsService
{
    /**
     * Возвращает настройки логотипа.
     * 
     * @param interfaceSettings
     *            текущие настройки интерфейса.
     */
    HashMap<String,ThemeLogoSettings> getLogoSettings(InterfaceSettings interfaceSettings);
    
    /**
     * Возвращает настройки логотипа для страница входа пользователя в UI. 
     * @param interfaceSettings
     */
    LoginLogoSettings getLoginLogoSettings(InterfaceSettings interfaceSettings);
    
    /**
     * Возвращает настройки фавикона.
     * @param interfaceSettings
     */
    FaviconSettings getFaviconSettings(InterfaceSettings interfaceSettings);
    
    /**
     * Возвращает настройки заголовка вкладки браузера
     * @param interfaceSettings
     */
    TabTitleSettings getTabTitleSettings(InterfaceSettings interfaceSettings);
    
    /**
     * Возвращает настройки выбранного языка для событий
     * @param interfaceSettings
     */
    String getCurrentEventLanguage(InterfaceSettings interfaceSettings);


}
