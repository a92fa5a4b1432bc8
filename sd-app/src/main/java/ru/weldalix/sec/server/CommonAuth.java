/*
 * Collects what the client needs to know about the logged-in user into one CurrentUserInfo object:
 * identity, roles, licensing, home page, time zone data, the root object and the theme logos.
 * getCurrentUserInfo reads the principal from the Spring security context and fills
 * employee-specific fields only for EmployeeUser principals. It then adds personal settings, time
 * zones, root data and logos. List-like values such as roles and allowed classes are stored as
 * JSON strings produced by one shared Gson instance.
 */
package ru.weldalix.sec.server;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import javax.inject.Inject;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.core.server.autorize.cache.AuthorizeServiceUtils;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.root.Root;
import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.server.common.GwtTimeZones;
import ru.weldalix.core.server.license.LicensingService;
import ru.weldalix.core.shared.interfacesettings.InterfaceSettings;
import ru.weldalix.core.shared.interfacesettings.StandartInterfaceSettings;
import ru.weldalix.core.shared.interfacesettings.ThemeLogoSettings;
import ru.weldalix.core.shared.personalsettings.PersonalSettings;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.sec.server.employee.EmployeeUser;

@Component("commonAuth")
public class CommonAuth
{
    /**
     * Plain data holder whose string fields mostly default to empty strings, so values a branch
     * does not fill stay "" rather than null; allowedClasses defaults to an empty JSON array.
     */
    public static class CurrentUserInfo
    {
        public String uuid = ""; // NOSONAR
        public String title = ""; // NOSONAR
        public String metaClass = ""; // NOSONAR
        public boolean admin = false; // NOSONAR
        public boolean licensed = false; // NOSONAR
        public boolean concurrentLicensed = false; // NOSONAR
        public boolean extendedWorkflow = false; // NOSONAR
        public String allowedClasses = "[]"; // NOSONAR
        public String authorizationWarning = ""; // NOSONAR
        public String homePage = ""; // NOSONAR
        public String homePageInterface = ""; // NOSONAR
        public String timezoneId = ""; // NOSONAR
        public String timezoneInfos; // NOSONAR
        public String roles = ""; // NOSONAR
        public String login = ""; // NOSONAR
        public String rootUuid; // NOSONAR
        public String rootTitle; // NOSONAR
        public String adminLogo;
        public String operatorLogo;
    }

    /**
     * Null fields are written as JSON null instead of being left out.
     */
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    @Inject
    private AuthorizeServiceUtils utils;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private LicensingService licensingService;
    @Inject
    private GwtTimeZones gwtTimeZones;
    @Inject
    private RootDao rootDao;

    @Transactional
    public CurrentUserInfo getCurrentUserInfo()
    {
        // Requires an authenticated context whose principal is a UserPrincipal; any other
        // principal type fails here with a ClassCastException.
        UserPrincipal user = (UserPrincipal)SecurityContextHolder.getContext().getAuthentication().getPrincipal();

        CurrentUserInfo result = new CurrentUserInfo();
        // Only employee principals get a meta class, licence details from the authorization
        // utilities and the allowed-classes list. Other principals keep the defaults, apart from
        // their title and their own licensed flag.
        if (user instanceof EmployeeUser)
        {
            Employee employee = ((EmployeeUser)user).getEmployee();
            result.metaClass = employee.getMetaClass().toString();
            result.title = employee.getTitle();
            result.licensed = !utils.isUnLicencesUser();
            result.concurrentLicensed = utils.isConcurrentLicencesUser();
            result.allowedClasses = allowedClasses();
            result.authorizationWarning = utils.getAuthorizationWarning();
        }
        else
        {
            result.title = user.getTitle();
            result.licensed = user.isLicensed();
        }
        result.login = user.getUsername();
        result.roles = getAuthorities(user);
        result.admin = user.isAdmin();
        result.uuid = user.getUUID();
        result.extendedWorkflow = licensingService.isExtendedWorkflow();

        PersonalSettings setting = metainfoService.getPersonalSettings(user.getUUID());
        // Without personal settings, the home page fields and the time zone stay empty; a settings
        // object with no time zone id also yields "" rather than null.
        if (setting != null)
        {
            result.homePage = setting.getHomePage();
            result.homePageInterface = setting.getHomePageInterface();
            result.timezoneId = setting.getTimeZoneId() == null ? "" : setting.getTimeZoneId();
        }
        
        // Called even when setting is null, in which case the time zone service receives null.
        result.timezoneInfos = getGwtTimezoneInfos(setting);
        
        setRoot(result);
        result.adminLogo = getLogo(user, true);
        result.operatorLogo = getLogo(user, false);

        return result;

    }

    /**
     * Takes the theme from the user's personal settings when they exist, otherwise from the global
     * interface settings, then looks up the logo by that theme name in the global settings.
     * Returns "" when there are no interface settings, no entry for the theme, or the theme uses
     * the standard logo; otherwise it returns the custom logo's UUID. Whichever settings object is
     * used must be a StandartInterfaceSettings, because it is cast to that type.
     */
    public String getLogo(UserPrincipal user, boolean adminMode)
    {
        InterfaceSettings is = metainfoService.getInterfaceSettings();
        if (is != null)
        {
            PersonalSettings ps = metainfoService.getPersonalSettings(user.getUUID());

            // считаем предпочитаемую тему
            String themeName =
                    getThemeName((StandartInterfaceSettings)(ps != null ? ps : is), adminMode);

            // находим по теме логотип
            final ThemeLogoSettings themeLogoSettings =
                    is.getThemeLogoSettings().get(themeName);
            if (themeLogoSettings != null)
            {
                String result = themeLogoSettings.isLogoStandart() ? "" :
                        themeLogoSettings.getLogoUuid();
                return result;
            }
        }
        return "";
    }

    private String allowedClasses()
    {
        // JSON list of the classes covered by the currently active licences.
        return GSON.toJson(licensingService.getLicensedClasses(utils.getActualLicenses()));
    }

    /**
     * Example: a user with authorities A and B gets the string ["A","B"].
     */
    private String getAuthorities(UserPrincipal user)
    {
        List<String> result = Lists.newArrayList();
        for (GrantedAuthority authority : user.getAuthorities())
        {
            result.add(authority.getAuthority());
        }
        return GSON.toJson(result);
    }
    
    /**
     * Возвращает часовые пояса с подвязанными к ним предзагруженными данными
     * 
     * @param personalSettings настройки текущего пользователя
     * @return json с часовыми поясами и предзагруденными данными 
     */
    private String getGwtTimezoneInfos(PersonalSettings personalSettings)
    {
        return gwtTimeZones.getPreLoadedGwtTimeZonesJSon(personalSettings);
    }

    /**
     * Определяем тему для отображения
     * 
     * @param settings интерфейсные настройки
     * @param isAdminMode
     *            мы в админке?
     * @return тема
     */
    private String getThemeName(StandartInterfaceSettings settings, final boolean isAdminMode)
    {
        if (isAdminMode)
        {
            return settings.getThemeAdmin();
        }
        return settings.getThemeOperator();
    }

    /**
     * Copies the core root's title and UUID into the result; rootDao must return a root, since the
     * value is used without a null check.
     */
    private void setRoot(CurrentUserInfo result)
    {
        Root root = rootDao.getCoreRoot();
        result.rootTitle = root.getTitle();
        result.rootUuid = root.getUUID();
    }
}
