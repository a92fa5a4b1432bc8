package ru.weldalix.core.server.settings;

import ru.weldalix.commons.shared.utils.Pair;

/**
 * Each provider adds one name-value pair to the shared settings JSON; a duplicate name overwrites
 * an earlier value.
 */
public interface SharedSettingsProvider
{
	/**
	 * Возвращает пару - параметр и значение, который необходимо добавить в общие настройки
	 * 
	 * @return пара <имя параметра, значение>
	 */
	Pair<String, Object> getSettigns();
}
