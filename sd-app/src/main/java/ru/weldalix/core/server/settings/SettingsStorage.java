package ru.weldalix.core.server.settings;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.settings.Settings;

/**
 * Хранилище системных настроек.
 */
public interface SettingsStorage
{
	/**
	 * Возвращает системные настройки.
	 * 
	 * @return системные настройки, не {@code null}.
	 */
	Settings getSettings();
	
	/**
	 * Возвращает системные настройки.
	 * 
	 * @param defResult
	 *            значение по умолчанию.
	 * @return настройки.
	 */
	Settings getSettings(@Nullable Settings defResult);
	
	/**
	 * Сохраняет настройки.
	 * 
	 * @param settings
	 *            настройки, не {@code null}.
	 */
	void saveSettings(Settings settings);
}
