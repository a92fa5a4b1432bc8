package ru.weldalix.core.server.settings;

/**
 * Cервис общих настроек
 */
public interface SharedSettingsService
{
	/**
	 * Возвращает json совместимую строку с настройками
	 * 
	 * @return json
	 */
	String getSettingsJson();
}
