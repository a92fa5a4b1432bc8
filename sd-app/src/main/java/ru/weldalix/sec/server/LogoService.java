package ru.weldalix.sec.server;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.HashUtilities;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.interfacesettings.InterfaceSettings;
import ru.weldalix.core.shared.interfacesettings.LoginLogoSettings;
import ru.weldalix.core.shared.interfacesettings.ThemeLogoSettings;
import ru.weldalix.metainfo.server.MetainfoService;

@Component("logoService")
public class LogoService
{

    /** Тема: default */
    private static final String DEFAULT_THEME = "default";
    /** Тема: site */
    public static final String SITE_THEME = "site";
    /** Тема: scheme1 */
    public static final String SCHEME1_THEME = "scheme1";
    /** Тема: scheme2 */
    public static final String SCHEME2_THEME = "scheme2";
    /** Тема: scheme3 */
    public static final String SCHEME3_THEME = "scheme3";
    /** Тема: scheme4 */
    public static final String SCHEME4_THEME = "scheme4";
    /** Тема: scheme5 */
    public static final String SCHEME5_THEME = "scheme5";

    /** Логотип для темы default */
    private static final String DEFAULT_LOGO_PNG = "../logo_blue.png";
    /** Логотип для темы site*/
    private static final String LOGO_SITE_PNG = "../logo_site.png";
    /** Логотип для темы scheme1*/
    private static final String LOGO_SCHEME1_PNG = "../Nau-1.png";
    /** Логотип для темы scheme2*/
    private static final String LOGO_SCHEME2_PNG = "../Nau-2.png";
    /** Логотип для темы scheme3*/
    private static final String LOGO_SCHEME3_PNG = "../Nau-3.png";
    /** Логотип для темы scheme4*/
    private static final String LOGO_SCHEME4_PNG = "../Nau-4.png";
    /** Логотип для темы scheme5*/
    private static final String LOGO_SCHEME5_PNG = "../Nau-5.png";

    /**
     * Map с путями до лого.
     * Ключ - хеш имени темы.
     */
    private static final Map<String, String> DEFAULT_LOGO_PATH_MAP;
    /**
     * Keys are hashes of theme names. Standard theme logos are identified by that hash (see
     * getLogoFromThemeInterfaceSettings).
     */
    static
    {
        Map<String, String> map = Maps.newHashMap();
        // The default theme is deliberately absent: its hash misses here, and getDefaultLogoPath
        // falls back to DEFAULT_LOGO_PNG.
        map.put(HashUtilities.getHash(SITE_THEME), LOGO_SITE_PNG);
        map.put(HashUtilities.getHash(SCHEME1_THEME), LOGO_SCHEME1_PNG);
        map.put(HashUtilities.getHash(SCHEME2_THEME), LOGO_SCHEME2_PNG);
        map.put(HashUtilities.getHash(SCHEME3_THEME), LOGO_SCHEME3_PNG);
        map.put(HashUtilities.getHash(SCHEME4_THEME), LOGO_SCHEME4_PNG);
        map.put(HashUtilities.getHash(SCHEME5_THEME), LOGO_SCHEME5_PNG);
        DEFAULT_LOGO_PATH_MAP = Collections.unmodifiableMap(map);
    }

    @Inject
    private MetainfoService metainfoService;

    @Inject
    private IPrefixObjectLoaderService objectLoader;

    /**
     * Возвращает UUID назначенного логотипа.
     * @return логотип для страницы авторизации
     */
    public static String getLoginPageLogoId()
    {
        // Static, so the bean is fetched from the Spring context by name. This must not be called
        // before the context is up.
        LogoService logoService = (LogoService)SpringContext.getInstance().getBean("logoService");
        String logoUuid = logoService.getLogoFromLoginInterfaceSettings();
        // Priority is a custom login logo first, then the theme's custom logo UUID or the theme's
        // hash, and finally the hash of "default".
        if (!logoUuid.isEmpty())
        {
            return logoUuid;
        }
        logoUuid = logoService.getLogoFromThemeInterfaceSettings();
        // The theme lookup is empty only when there are no interface settings or a custom theme
        // logo has no UUID.
        return logoUuid.isEmpty() ? HashUtilities.getHash(DEFAULT_THEME) : logoUuid;
    }

    /**
     * Возвращает путь до дефолтного loginLogo
     * @param hash хэш логотипа
     * @return путь до дефолтного loginLogo или стандартный
     */
    public String getDefaultLogoPath(String hash)
    {
        String filePath = DEFAULT_LOGO_PATH_MAP.get(hash);
        // Any hash not in the map falls back to the default theme image, including the hash of
        // "default" and real file UUIDs.
        return StringUtilities.isEmpty(filePath) ? DEFAULT_LOGO_PNG : filePath;
    }

    /**
     * Загрузка из хранилища файла логотипа
     * @return файл логотипа или null
     */
    public File getLoginLogoFile()
    {
        if (metainfoService.getInterfaceSettings() == null)
        {
            return null;
        }
        LoginLogoSettings loginLogoSettings = metainfoService.getInterfaceSettings().getLoginLogoSettings();
        // A custom login logo wins. A standard one defers to the theme's custom logo file, which
        // may be null.
        if (!loginLogoSettings.isLogoStandart())
        {
            String logoUuid = loginLogoSettings.getLogoUuid();
            return (File)objectLoader.get(logoUuid);
        }
        return getThemeLogoFileFromInterfaceSettings();
    }

    /**
     * Возвращает файл логотипа для активной темы
     * @return файл или null, если файл не обнаружен
     */
    public File getThemeLogoFileFromInterfaceSettings()
    {
        InterfaceSettings interfaceSettings = metainfoService.getInterfaceSettings();
        if (interfaceSettings != null)
        {
            String themeName = interfaceSettings.getThemeOperator();
            ThemeLogoSettings themeLogo = interfaceSettings.getThemeLogoSettings().get(themeName);
            // Standard or unset theme logos give null, since only custom logos are loaded as
            // stored files.
            if (themeLogo != null && !StringUtilities.isEmpty(themeLogo.getLogoUuid()) && !themeLogo.isLogoStandart())
            {
                return (File)objectLoader.get(themeLogo.getLogoUuid());
            }
        }
        return null;
    }

    /**
     * Возвращает хеш логотипа страницы авторизации,
     * заданный вручную в настройках логина
     * @return UUID или пустую строку
     */
    private String getLogoFromLoginInterfaceSettings()
    {
        if (metainfoService.getInterfaceSettings() == null)
        {
            return "";
        }
        LoginLogoSettings loginLogoSettings = metainfoService.getInterfaceSettings().getLoginLogoSettings();
        return loginLogoSettings.isLogoStandart() ? ""
                : StringUtilities.toNonNullString(loginLogoSettings.getLogoUuid());
    }

    /**
     * Возвращает хеш логотипа для активной темы
     * @return UUID или пустую строку
     */
    private String getLogoFromThemeInterfaceSettings()
    {
        InterfaceSettings interfaceSettings = metainfoService.getInterfaceSettings();
        if (interfaceSettings != null)
        {
            String themeName = interfaceSettings.getThemeOperator();
            ThemeLogoSettings themeLogo = interfaceSettings.getThemeLogoSettings().get(themeName);
            if (themeLogo == null || themeLogo.isLogoStandart())
            {
                // A standard or unconfigured theme logo is identified by the theme-name hash, the
                // same key used in DEFAULT_LOGO_PATH_MAP.
                return HashUtilities.getHash(themeName);
            }
            return StringUtilities.toNonNullString(themeLogo.getLogoUuid());
        }
        return "";
    }
}
