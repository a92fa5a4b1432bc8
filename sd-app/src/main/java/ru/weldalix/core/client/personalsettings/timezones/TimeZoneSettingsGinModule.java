/*
 * Wires the time zone setting: a factory that creates the presenter for each context, a select
 * list for GwtTimeZone values, and singleton messages and resources.
 */
package ru.weldalix.core.client.personalsettings.timezones;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import javax.annotation.Nonnull;

import ru.weldalix.core.client.personalsettings.PersonalSettingsGinModule;
import ru.weldalix.core.client.widgets.select2.SelectListGinModule;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListCodeExtractor;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListExtractorDefaultImpl;
import ru.weldalix.core.shared.personalsettings.GwtTimeZone;

/**
 * Модуль для подключения функциональности выбора таймзоны
 *
 */
public class TimeZoneSettingsGinModule extends AbstractGinModule
{
    /**
     * Select list code for a time zone: its id.
     */
    static class SelectListCodeExtractorGwtTimeZone implements SelectListCodeExtractor<GwtTimeZone>
    {
        @Override
        public String apply(@Nonnull GwtTimeZone input)
        {
            // A null id maps to an empty code, so the list never receives a null code.
            return input.getId() != null ? input.getId() : "";
        }
    }

    @Override
    protected void configure()
    {
        // Builds the presenter factory; the context, marked assisted in the constructor, comes
        // from the caller.
        install(new GinFactoryModuleBuilder().implement(TimeZoneSettingsPresenter.class, TimeZoneSettingsPresenter.class)
                .build(new TypeLiteral<PersonalSettingsGinModule.PersonalSettingsPresenterFactory<TimeZoneSettingsPresenter>>() {// NOPMD it's ok.
                }));

        // Codes come from the id extractor above, titles from the default extractor.
        install(SelectListGinModule.create(GwtTimeZone.class)
                .setCodeExtractor(SelectListCodeExtractorGwtTimeZone.class)
                .setTitleExtractor(new TypeLiteral<SelectListExtractorDefaultImpl<GwtTimeZone>>() {// NOPMD it's ok.
                }));
        bind(TimeZoneSettingsMessages.class).in(Singleton.class);
        bind(TimeZoneResources.class).in(Singleton.class);
        // Each injection of the display gets a new TimeZoneSettingsDisplayImpl, because this
        // binding has no scope.
        bind(TimeZoneSettingsDisplay.class).to(TimeZoneSettingsDisplayImpl.class);
    }
}
