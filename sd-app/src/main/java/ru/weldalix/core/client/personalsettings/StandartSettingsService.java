package ru.weldalix.core.client.personalsettings;

import ru.weldalix.core.shared.interfacesettings.StandartInterfaceSettings;

/**
 * Интерфейс для получения стандартных настроек пользователя
 *
 */
public interface StandartSettingsService
{
	/**
	 * Получить текущий язык
	 * @param personalSettings
	 * @return
	 */
	public abstract String getCurrentLanguage(StandartInterfaceSettings personalSettings);

	/**
	 * Получить текущую тему админки
	 * @param personalSettings
	 * @return
	 */
	public abstract String getCurrentThemeAdmin(StandartInterfaceSettings personalSettings);

	/**
	 * Получить текущую тему костюмерки
	 * @param personalSettings
	 * @return
	 */
	public abstract String getCurrentThemeOperator(StandartInterfaceSettings personalSettings);

}
