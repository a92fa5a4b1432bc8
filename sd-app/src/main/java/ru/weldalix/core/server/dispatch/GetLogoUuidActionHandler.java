/*
 * Resolves which logo UUID the client should show for the caller's current theme. It reads the
 * global interface settings, then uses the person's personal settings if they exist, or the global
 * ones if not, to pick the admin or operator theme name. That name is looked up in the global
 * per-theme logo map. An empty string stands for the standard logo, and it is also returned when
 * no interface settings exist or the theme has no logo entry.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dispatch.GetLogoUuidAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.interfacesettings.InterfaceSettings;
import ru.weldalix.core.shared.interfacesettings.StandartInterfaceSettings;
import ru.weldalix.core.shared.interfacesettings.ThemeLogoSettings;
import ru.weldalix.core.shared.personalsettings.PersonalSettings;
import ru.weldalix.metainfo.server.MetainfoService;

/**
 * Хэндлер получения UUID логотипа для текущей темы
 */
@Component
public class GetLogoUuidActionHandler extends TransactionalReadActionHandler<GetLogoUuidAction, SimpleResult<String>>
{
    @Inject
    MetainfoService metainfoService;

    @Override
    public SimpleResult<String> executeInTransaction(GetLogoUuidAction action, ExecutionContext context)
            throws DispatchException
    {
        InterfaceSettings is = metainfoService.getInterfaceSettings();

        if( is != null )
        {
            // Personal settings only choose the theme name; the logo map itself is always read
            // from the global settings.
            PersonalSettings ps = metainfoService.getPersonalSettings(action.getPerson());

            // If the person has no personal settings, the global settings are used, so such a
            // person in admin mode gets the global admin theme.
            String themeName = getThemeName(ps != null ? ps : is, action.isAdminMode());

            // A theme name with no entry in the map gives null here and falls through to the empty
            // result at the end.
            ThemeLogoSettings themeLogoSettings = is.getThemeLogoSettings().get(themeName);

            if( themeLogoSettings != null )
            {
                // Themes set to the standard logo return the same empty string as the not-found
                // case, so a stored UUID is returned only for custom logos.
                return new SimpleResult<String>(
                        themeLogoSettings.isLogoStandart() ? "" : themeLogoSettings.getLogoUuid());
            }
        }

        return new SimpleResult<String>("");
    }

    /**
     * Получение имени темы логотипа
     * 
     * @param settings настройки оформления портала
     * @param isAdminMode режим отображения портала
     * 
     * @return String
     */
    private String getThemeName(StandartInterfaceSettings settings, boolean isAdminMode)
    {
        // Admin mode picks the admin theme; any other mode picks the operator theme.
        if( isAdminMode )
            return settings.getThemeAdmin();
        else
            return settings.getThemeOperator();
    }
}
