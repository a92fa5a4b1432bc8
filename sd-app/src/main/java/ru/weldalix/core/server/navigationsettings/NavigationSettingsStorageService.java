package ru.weldalix.core.server.navigationsettings;

/**
 * Интерфейс сервиса, предоставляющего доступ к хранилищу настроек навигации.
 */
public interface NavigationSettingsStorageService
{
	/**
	 * Возвращает значение структуры настройки навигации
	 */
	public NavigationSettingsValue getSettings();

	/**
	 * This persists settings brought in from outside, as opposed to saveSettings for the current
	 * structure.
	 */
	public void importSettings(NavigationSettingsValue value);

	public void saveSettings(NavigationSettingsValue value);

	/**
	 * Каскадничает стуктуру пунктов меню и крошек
	 */
	public void validate(NavigationSettingsValue nsv);

}
