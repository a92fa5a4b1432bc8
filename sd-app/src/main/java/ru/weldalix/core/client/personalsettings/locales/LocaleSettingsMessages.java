/*
 * Localized texts for the language setting block, with Russian as the default locale.
 * clientLanguage titles the client entry and language titles the block.
 */
package ru.weldalix.core.client.personalsettings.locales;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;
import com.google.inject.Singleton;

/**
 * Локализуемые строки модулей локализации интерфейса персональных настроек
 * 
 */
@Singleton
@LocalizableResource.DefaultLocale("ru")
public interface LocaleSettingsMessages extends Messages
{
	String clientLanguage();

	String eventLanguage();

	String language();
}
