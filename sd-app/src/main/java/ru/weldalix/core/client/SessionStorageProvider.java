package ru.weldalix.core.client;

import com.google.gwt.storage.client.Storage;
import com.google.inject.Provider;

/**
 * Провайдер для SessionStorage
 *  
 */
public class SessionStorageProvider implements Provider<Storage>
{
	@Override
	/**
	 * Возвращает объект Storage для хранения в контексте сессии
	 */
	public Storage get()
	{
		// May return null when the browser has no session storage; callers must handle that.
		return Storage.getSessionStorageIfSupported();
	}
}
