/*
 * Binds the locale radio group to the context's current locale. The block is titled with the
 * language message and the buttons share the languages group. Clicking a button stores its code,
 * including client, as the context's current locale. The locale list is the named singleton, and
 * the context comes from the assisted factory.
 */
package ru.weldalix.core.client.personalsettings.locales;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.name.Named;

import java.util.ArrayList;

import ru.weldalix.core.client.personalsettings.PersonalSettingsContext;
import ru.weldalix.core.client.personalsettings.setting.SettingDisplay;

public class LocaleSettingsPresenter extends AbstractLocaleSettingsPresenter
{
	/**
	 * Конструктор
	 * 
	 * @param display
	 * @param eventBus
	 * @param context
	 * @param messages
	 * @param locacles
	 */
	@Inject
	public LocaleSettingsPresenter(SettingDisplay display, EventBus eventBus, @Assisted PersonalSettingsContext context,
			LocaleSettingsMessages messages, @Named("locales") ArrayList<Locale> locacles)
	{
		super(display, eventBus, context, messages.language(), locacles);
	}

	@Override
	protected String getLocale(PersonalSettingsContext context)
	{
		return context.getCurrentLocale();
	}

	@Override
	protected String getRadioButtonGroupName()
	{
		return LANGUAGE_GROUP;
	}

	@Override
	protected void setLocale(PersonalSettingsContext context, String locale)
	{
		context.setCurrentLocale(locale);
	}

	private static final String LANGUAGE_GROUP = "languages"; //$NON-NLS-1$
}
