/*
 * Supplies the sorted list of selectable interface locales as a singleton named locales. It also
 * installs the assisted factory that creates LocaleSettingsPresenter with a per-call settings
 * context. The list is built from the GWT available locale names plus a client entry and is
 * ordered by a fixed ranking.
 */
package ru.weldalix.core.client.personalsettings.locales;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.gwt.i18n.client.LocaleInfo;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.personalsettings.PersonalSettingsGinModule;

public class LocaleSettingsGinModule extends AbstractGinModule
{
	public static final String LOCALES = "locales";

	public static class LocaleProvider implements Provider<ArrayList<Locale>>
	{
		@Inject
		private LocaleSettingsMessages messages;

		public static ArrayList<Locale> getAvailableLocales()
		{
			ArrayList<Locale> result = Lists.newArrayList();
			for (String localeCode : LocaleInfo.getAvailableLocaleNames())
			{
				String title = LocaleInfo.getLocaleNativeDisplayName(localeCode);
				// Locales without a native display name are left out of the list.
				if (title != null)
					result.add(new Locale(localeCode, StringUtilities.capitalizeFirstLetter(title)));
			}
			return result;
		}

		@Override
		public ArrayList<Locale> get()
		{
			ArrayList<Locale> result = getAvailableLocales();
			result.add(new Locale("client", messages.clientLanguage()));
			Collections.sort(result, LOCALE_COMPARATOR);
			return result;
		}
	}

	@Override
	@SuppressWarnings("serial")
	protected void configure()
	{
		bind(new TypeLiteral<ArrayList<Locale>>()
		{
		}).annotatedWith(Names.named("locales")).toProvider(LocaleProvider.class).in(Singleton.class);
		install(new GinFactoryModuleBuilder().implement(LocaleSettingsPresenter.class, LocaleSettingsPresenter.class).build(
				new TypeLiteral<PersonalSettingsGinModule.PersonalSettingsPresenterFactory<LocaleSettingsPresenter>>()
				{
				}));
	}

        private static Map<String, Integer> LOCALE_ORDER = ImmutableMap.<String, Integer> builder()
        .put("ru", 0)
        .put("en", 1)
        .put("client", 2)
        .build();

	public static final Comparator<Locale> LOCALE_COMPARATOR = new Comparator<Locale>()
	{
		@Override
		public int compare(Locale o1, Locale o2)
		{
			// Integer.compareTo avoids the overflow that subtracting MAX_VALUE ranks could cause,
			// and unknown codes rank after ru, en and client. Example: de, en, client, ru sorts to
			// ru, en, client, de. Collections.sort is stable, so unranked locales keep their
			// original relative order.
			return getOrder(o1).compareTo(getOrder(o2));
		}

		private Integer getOrder(Locale locale)
		{
			if (!LOCALE_ORDER.containsKey(locale.getCode()))
				return Integer.MAX_VALUE;
			return LOCALE_ORDER.get(locale.getCode());
		}
	};
}
