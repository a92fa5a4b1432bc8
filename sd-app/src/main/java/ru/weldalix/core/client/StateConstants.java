package ru.weldalix.core.client;

import com.google.gwt.i18n.client.Constants;
import com.google.gwt.i18n.client.LocalizableResource;
import com.google.inject.Singleton;

import java.util.Map;

/**
 * Константы для названий состояний жизненного цикла объектов
 */
@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface StateConstants extends Constants
{
	/**
	 * все состояния
	 */
	Map<String, String> states();
}
