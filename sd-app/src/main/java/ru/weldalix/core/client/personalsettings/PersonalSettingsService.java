package ru.weldalix.core.client.personalsettings;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.interfacesettings.StandartInterfaceSettings;
import ru.weldalix.core.shared.personalsettings.PersonalSettings;

/**
 * Extends the standard service with time zone lookup and marks the inherited settings parameters
 * as nullable.
 */
public interface PersonalSettingsService extends StandartSettingsService
{
	/**
	 * Получить текущий часовой пояс
	 * @param personalSettings
	 * @return
	 */
	String getCurrentTimeZoneId(@Nullable PersonalSettings personalSettings);
	
	/**
	 * Получить текущий язык
	 * @param personalSettings
	 * @return
	 */
	@Override
	String getCurrentLanguage(@Nullable StandartInterfaceSettings personalSettings);

	/**
	 * Получить текущую тему админки
	 * @param personalSettings
	 * @return
	 */
	@Override
	String getCurrentThemeAdmin(@Nullable StandartInterfaceSettings personalSettings);

	/**
	 * Получить текущую тему костюмерки
	 * @param personalSettings
	 * @return
	 */
	@Override
	String getCurrentThemeOperator(@Nullable StandartInterfaceSettings personalSettings);
}
