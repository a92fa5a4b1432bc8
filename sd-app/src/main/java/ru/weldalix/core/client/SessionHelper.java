package ru.weldalix.core.client;

import com.google.inject.Singleton;

/**
 * Хелпер для работы с сессией
 * 
 */
@Singleton
public class SessionHelper
{
	/**
	 * Получает идентификатор сессии
	 * 
	 * @return идентификатор сессии
	 */
	public native String getSessionId()
	/*-{
	 	return $wnd.currentSessionId;
	 }-*/;
}
