/*
 * Default lookups for language and the admin and operator themes. Values come from the given
 * settings when present. Otherwise language comes from the current GWT locale and themes come from
 * the theme URL query parameter.
 */
package ru.weldalix.core.client.personalsettings;

import com.google.gwt.i18n.client.LocaleInfo;
import com.google.gwt.user.client.Window;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.interfacesettings.StandartInterfaceSettings;

/**
 * Система настройки "по умолчанию"
 * 
 */
public class StandartSettingsServiceImpl implements StandartSettingsService
{
	/**
	 * Получить текущий язык
	 * @param interfaceSettings
	 * @return
	 */
	@Override
	public String getCurrentLanguage(StandartInterfaceSettings interfaceSettings)
	{
		return interfaceSettings != null ? interfaceSettings.getLocale() : LocaleInfo.getCurrentLocale().getLocaleName();
	}

	/**
	 * Получить текущую тему админки
	 * @param interfaceSettings
	 * @return
	 */
	@Override
	public String getCurrentThemeAdmin(StandartInterfaceSettings interfaceSettings)
	{
		if (interfaceSettings != null)
			return interfaceSettings.getThemeAdmin();
		String currentTheme = Window.Location.getParameter("theme"); //$NON-NLS-1$
		// A missing or empty parameter falls back to blue; for example ?theme= yields blue and
		// ?theme=site yields site. Both theme methods read this same parameter, so one URL sets
		// both.
		return StringUtilities.isEmpty(currentTheme) ? "blue" : currentTheme;
	}

	/**
	 * Получить текущую тему костюмерки
	 * @param interfaceSettings
	 * @return
	 */
	@Override
	public String getCurrentThemeOperator(StandartInterfaceSettings interfaceSettings)
	{
		if (interfaceSettings != null)
			return interfaceSettings.getThemeOperator();
		String currentTheme = Window.Location.getParameter("theme"); //$NON-NLS-1$
		return StringUtilities.isEmpty(currentTheme) ? "blue" : currentTheme;
	}
}
