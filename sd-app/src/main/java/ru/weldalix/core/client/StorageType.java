package ru.weldalix.core.client;

/**
 * Доступные для использования типы стораджей.
  */
public class StorageType
{
	/**
	 * Local Storage
	 */
	public static final String LocalStorage = "localStorage";

	/**
	 * Session Storage
	 */
	public static final String SessionStorage = "sessionStorage";
}
