/*
 * Wires the interface settings screen. It installs the logo, tab header, navigation and navigation
 * form modules, and binds the container presenter factory and the settings service. It also
 * provides two named lists: the presenter-factory list decides which setting panels the container
 * builds and in what order, and the event-locale list feeds EventLocaleSettingsPresenter, whose
 * assisted factory is built here too.
 */
package ru.weldalix.metainfoadmin.client.interfaze;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.ArrayList;
import java.util.Collections;

import ru.weldalix.core.client.ContextPresenterFactory;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.personalsettings.PersonalSettingsGinModule;
import ru.weldalix.core.client.personalsettings.locales.Locale;
import ru.weldalix.core.client.personalsettings.locales.LocaleSettingsGinModule;
import ru.weldalix.core.client.personalsettings.themes.ThemeSettingsPresenter;
import ru.weldalix.core.shared.phantomtypes.sdmode.AdminMode;
import ru.weldalix.core.shared.phantomtypes.usertype.SuperUser;
import ru.weldalix.metainfoadmin.client.interfaze.logo.LogoSettingsGinModule;
import ru.weldalix.metainfoadmin.client.interfaze.logo.LogoSettingsPresenter;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.NavigationSettingsGinModule;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.EditNavigationSettingsFormGinModule;
import ru.weldalix.metainfoadmin.client.interfaze.tabheader.TabHeaderSettingsGinModule;
import ru.weldalix.metainfoadmin.client.interfaze.tabheader.TabHeaderSettingsPresenter;

/**
 * Модуль загрузки настроек интерфейсы.
 *
 */
public class InterfaceSettingsGinModule
    extends AbstractGinModule
{
    public static final String INTERFACE_SETTINGS_PRESENTER = "interfaceSettingsPresenters";
    public static final String EVENT_LOCALES = "eventLocales";

    @Override
    protected void configure()
    {
        install(new LogoSettingsGinModule());
        install(new TabHeaderSettingsGinModule());
        install(new NavigationSettingsGinModule());
        install(new EditNavigationSettingsFormGinModule());

        // Singleton scope means the provider runs once and every injection point shares the same
        // list instance.
        bind(new TypeLiteral<ArrayList<PersonalSettingsGinModule.PersonalSettingsPresenterFactory<?>>>(){})
                .annotatedWith(Names.named(INTERFACE_SETTINGS_PRESENTER))
                .toProvider(InterfaceSettingsPresenterProvider.class).in(Singleton.class);
        install(Gin.install(
                new TypeLiteral<ContextPresenterFactory<InterfaceSettingsPlace, InterfaceSettingsContainerPresenter>>()
                {},
                new TypeLiteral<InterfaceSettingsContainerPresenter>()
                {}, 
                null));
        install(Gin.bindSingleton(new TypeLiteral<InterfaceSettingsService>(){},
                new TypeLiteral<InterfaceSettingsServiceImpl>(){}));
        
        // Assisted factory: create(context) fills the @Assisted PersonalSettingsContext parameter,
        // and the injector supplies the rest.
        install(new GinFactoryModuleBuilder().implement(
                EventLocaleSettingsPresenter.class, EventLocaleSettingsPresenter.class)
                .build(new TypeLiteral<PersonalSettingsGinModule.PersonalSettingsPresenterFactory<EventLocaleSettingsPresenter>>(){}));
        // Also singleton, so the sorted list is built once and shared.
        bind(new TypeLiteral<ArrayList<Locale>>(){}).annotatedWith(Names.named(EVENT_LOCALES))
        .toProvider(EventLocaleProvider.class).in(Singleton.class);
    }

    /**
     * Провайдер, предоставляющий список видов установок интерфейса.
     */
    public static class InterfaceSettingsPresenterProvider
        extends PersonalSettingsGinModule.StandartSettingsPresentersProvider<SuperUser>
    {
        @Inject
        private PersonalSettingsGinModule.PersonalSettingsPresenterFactory<LogoSettingsPresenter> logotypeSettingsPresenterFactory;
        
        @Inject
        private PersonalSettingsGinModule.PersonalSettingsPresenterFactory<TabHeaderSettingsPresenter> tabHeaderSettingsPresenterFactory;
        
        @Inject
        private PersonalSettingsGinModule.PersonalSettingsPresenterFactory<EventLocaleSettingsPresenter> eventLocaleSettingsPresenterFactory;
        
        @Inject
        private PersonalSettingsGinModule.PersonalSettingsPresenterFactory<ThemeSettingsPresenter<AdminMode,SuperUser>> themeSettingsAdminPresenterFactory;

        @Inject
        private InterfaceSettingsPresenterSettings config;

        @Override
        public ArrayList<PersonalSettingsGinModule.PersonalSettingsPresenterFactory<?>> get()
        {
            // Starts from the base provider's standard factories, then adds the interface-specific
            // ones.
            ArrayList<PersonalSettingsGinModule.PersonalSettingsPresenterFactory<?>> result = super.get();
            if(config.isWithAdminTheme()) {
                // Inserted at index 0 so the admin theme panel comes first; with the flag off it
                // is left out.
                result.add(0, themeSettingsAdminPresenterFactory);
            }
            // Appended after the standard factories; with the flag on, the order becomes admin
            // theme, the standard ones, event locale, logo, tab header.
            result.add(eventLocaleSettingsPresenterFactory);
            result.add(logotypeSettingsPresenterFactory);
            result.add(tabHeaderSettingsPresenterFactory);
            return result;
        }
    }

    /**
     * Провайдер, предоставляющий доступные для событий локали. 
     *
     */
    public static class EventLocaleProvider implements Provider<ArrayList<Locale>>
    {
        @Override
        public ArrayList<Locale> get()
        {
            ArrayList<Locale> result = LocaleSettingsGinModule.LocaleProvider.getAvailableLocales();
            // Sorted in place with the shared locale comparator, so the options follow
            // LOCALE_COMPARATOR rather than the order returned.
            Collections.sort(result, LocaleSettingsGinModule.LOCALE_COMPARATOR);
            return result;
        }
        
    }
}
