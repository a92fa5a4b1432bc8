package ru.weldalix.core.shared.utils;

/**
 * Language identifiers; "client" refers to the client's language rather than a fixed language
 * code.
 */
public interface ILocaleInfo
{
	/**
	 * Язык по умолчанию
	 */
	String DEFAULT_LANG = "ru";
	/**
	 * Клиентский язык
	 */
	String CLIENT_LANG = "client";
	/**
	 * Английский язык
	 */
	String ENGLISH = "en";

	/**
	 * Возвращает идентификатор текущей локали.
	 */
	String getCurrentLang();
}
