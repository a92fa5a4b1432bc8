/*
 * Localized strings for the advanced list features, with Russian as the default locale; GWT
 * generates the implementation returning text per method.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;
import com.google.inject.Singleton;

/**
 * Сообщения возможностей расширенного списка
 */
@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface AdvListFeaturesMessages extends Messages
{
	String reset();
	
	String incorrectSettingsAttention();
	
	String change();
}
