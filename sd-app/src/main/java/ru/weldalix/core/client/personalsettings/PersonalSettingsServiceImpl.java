/*
 * Resolves the user's time zone, language and admin and operator themes from a stored settings
 * object. When no settings object is given, it falls back to browser state. Language falls back to
 * the current GWT locale. Both themes fall back to the theme URL query parameter and then to the
 * fixed name blue. The three inherited lookups repeat the parent class logic.
 */
package ru.weldalix.core.client.personalsettings;

import com.google.gwt.i18n.client.LocaleInfo;
import com.google.gwt.user.client.Window;

import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.interfacesettings.StandartInterfaceSettings;
import ru.weldalix.core.shared.personalsettings.PersonalSettings;

/**
 * Класс для доступа к персональным настройкам пользователя
 * 
 */
public class PersonalSettingsServiceImpl extends StandartSettingsServiceImpl implements PersonalSettingsService
{
	/**
	 * Получить текущий часовой пояс
	 * @param personalSettings
	 * @return
	 */
	@Override
	public String getCurrentTimeZoneId(@Nullable PersonalSettings personalSettings)
	{
		// No settings means no time zone: the caller gets null rather than a default.
		return personalSettings == null ? null : personalSettings.getTimeZoneId();
	}

	/**
	 * Получить текущий язык
	 * @param interfaceSettings
	 * @return
	 */
	@Override
	public String getCurrentLanguage(@Nullable StandartInterfaceSettings interfaceSettings)
	{
		return interfaceSettings != null ? interfaceSettings.getLocale() : LocaleInfo.getCurrentLocale().getLocaleName();
	}

	/**
	 * Получить текущую тему
	 * @param interfaceSettings
	 * @return
	 */
	@Override
	public String getCurrentThemeAdmin(@Nullable StandartInterfaceSettings interfaceSettings)
	{
		// Stored settings win even if their theme is empty; the URL is read only when there are no
		// settings. Example: no settings and ?theme=scheme3 gives scheme3; no settings and no
		// parameter gives blue. The operator theme below follows the same order and reads the same
		// parameter.
		if (interfaceSettings != null)
			return interfaceSettings.getThemeAdmin();
		String currentTheme = Window.Location.getParameter("theme");
                if (!StringUtilities.isEmpty(currentTheme))
                {
			return currentTheme;
                }
		return "blue";
	}

        /**
         * Получить текущую тему костюмерки
         * @param interfaceSettings
         * @return
         */
        @Override
        public String getCurrentThemeOperator(@Nullable StandartInterfaceSettings interfaceSettings)
        {
                if (interfaceSettings != null)
                        return interfaceSettings.getThemeOperator();
                String currentTheme = Window.Location.getParameter("theme");
                if (!StringUtilities.isEmpty(currentTheme))
                {
                        return currentTheme;
                }
                return "blue";
        }
}
