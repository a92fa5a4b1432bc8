/*
 * Declares the localized title of the theme setting, with Russian as the default locale.
 */
package ru.weldalix.core.client.personalsettings.themes;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;
import com.google.inject.Singleton;

import ru.weldalix.core.shared.phantomtypes.sdmode.ServiceDeskMode;
import ru.weldalix.core.shared.phantomtypes.usertype.UserType;

/**
 * M and U serve only to give each mode and user pair its own binding.
 */
@Singleton
@LocalizableResource.DefaultLocale("ru")
public interface ThemeSettingsMessages<M extends ServiceDeskMode, U extends UserType> extends Messages
{
	/**
	 * Тайтл для заголовка настройки
	 */
	String theme();

}
