/*
 * Wires the personal settings screen: it installs the locale, time zone and theme modules, binds
 * the container view, resources, messages and service, and registers an assisted factory that
 * builds the container presenter from a PersonalSettingsPlace. A small provider hierarchy produces
 * two named singleton lists of sub-presenter factories, with subclasses inserting factories into
 * the parent's list. The standard provider yields [operator theme, locale]. The time zone subclass
 * prepends time zone, giving [time zone, operator theme, locale]. The super-user subclass then
 * inserts the admin theme at index 1, giving [time zone, admin theme, operator theme, locale].
 */
package ru.weldalix.core.client.personalsettings;

import com.google.common.collect.Lists;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.ArrayList;

import ru.weldalix.core.client.ContextPresenterFactory;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.personalsettings.locales.LocaleSettingsGinModule;
import ru.weldalix.core.client.personalsettings.locales.LocaleSettingsPresenter;
import ru.weldalix.core.client.personalsettings.themes.ThemeSettingsGinModule;
import ru.weldalix.core.client.personalsettings.themes.ThemeSettingsPresenter;
import ru.weldalix.core.client.personalsettings.timezones.TimeZoneSettingsGinModule;
import ru.weldalix.core.client.personalsettings.timezones.TimeZoneSettingsPresenter;
import ru.weldalix.core.shared.phantomtypes.sdmode.AdminMode;
import ru.weldalix.core.shared.phantomtypes.sdmode.OperatorMode;
import ru.weldalix.core.shared.phantomtypes.usertype.NotSuperUser;
import ru.weldalix.core.shared.phantomtypes.usertype.SuperUser;
import ru.weldalix.core.shared.phantomtypes.usertype.UserType;

public class PersonalSettingsGinModule extends AbstractGinModule
{
    /**
     * Assisted factory type that creates a settings sub-presenter from the shared
     * PersonalSettingsContext.
     */
    public static interface PersonalSettingsPresenterFactory<T extends Presenter>
            extends
                ContextPresenterFactory<PersonalSettingsContext, T>
    {
    }

    /**
     * Fixes the user type to NotSuperUser, so the operator theme factory it injects is
     * parameterized with NotSuperUser. It keeps the inherited order [time zone, operator theme,
     * locale].
     */
    public static class NotSuperUserPersonalSettingsSubPresenterProvider
            extends
                PersonalSettingsSubPresentersProvider<NotSuperUser>
    {
    }

    public static class PersonalSettingsSubPresentersProvider<U extends UserType>
            extends
                StandartSettingsPresentersProvider<U>
    {
        @Inject
        PersonalSettingsPresenterFactory<TimeZoneSettingsPresenter> timeZoneSettingsPresenterFactory;

        @Override
        public ArrayList<PersonalSettingsPresenterFactory<?>> get()
        {
            ArrayList<PersonalSettingsPresenterFactory<?>> result = super.get();
            // Index 0 puts the time zone view first in the container, ahead of the views added by
            // the parent.
            result.add(0, timeZoneSettingsPresenterFactory);
            return result;
        }
    }

    public static class StandartSettingsPresentersProvider<U extends UserType>
            implements
                Provider<ArrayList<PersonalSettingsGinModule.PersonalSettingsPresenterFactory<?>>>
    {
        @Inject
        PersonalSettingsPresenterFactory<ThemeSettingsPresenter<OperatorMode, U>> themeSettingsOperatorPresenterFactory;

        @Inject
        PersonalSettingsPresenterFactory<LocaleSettingsPresenter> localeSettingsPresenterFactory;

        @Override
        public ArrayList<PersonalSettingsPresenterFactory<?>> get()
        {
            // A new list is created on each call, so subclasses can insert into it without
            // touching any other provider's result.
            ArrayList<PersonalSettingsPresenterFactory<?>> result = Lists.newArrayList();
            result.add(themeSettingsOperatorPresenterFactory);
            result.add(localeSettingsPresenterFactory);
            return result;
        }
    }

    public static class SuperUserPersonalSettingsSubPresentersProvider
            extends
                PersonalSettingsSubPresentersProvider<SuperUser>
    {
        @Inject
        PersonalSettingsPresenterFactory<ThemeSettingsPresenter<AdminMode, SuperUser>> themeSettingsAdminPresenterFactory;

        @Override
        public ArrayList<PersonalSettingsPresenterFactory<?>> get()
        {
            ArrayList<PersonalSettingsPresenterFactory<?>> result = super.get();
            // Index 1 places the admin theme after time zone and before the operator theme. This
            // relies on the parent having already put time zone at index 0.
            result.add(1, themeSettingsAdminPresenterFactory);
            return result;
        }
    }

    /** Список представлений настроек для отдельного типа пользователя */
    public static final String PERSONAL_SETTINGS_PRESENTER = "personalSettingsPresenters";
    public static final String SUPER_USER_PERSONAL_SETTINGS_PRESENTER = "superUserPersonalSettingsPresenters";

    @Override
    protected void configure()
    {
    	install(new LocaleSettingsGinModule());
    	install(new TimeZoneSettingsGinModule());
    	install(new ThemeSettingsGinModule());
        bind(PersonalSettingsContainerDisplay.class).to(PersonalSettingsContainerDisplayImpl.class);
        bind(PersonalSettingsResources.class).in(Singleton.class);
        bind(PersonalSettingsMessages.class).in(Singleton.class);
        // The names match the @Named fields of PersonalSettingsContainerPresenter. Singleton scope
        // means each list is built once and the same instance is injected every time.
        bind(new TypeLiteral<ArrayList<PersonalSettingsPresenterFactory<?>>>()
        {}).annotatedWith(Names.named(PERSONAL_SETTINGS_PRESENTER))
                .toProvider(NotSuperUserPersonalSettingsSubPresenterProvider.class).in(Singleton.class);
        bind(new TypeLiteral<ArrayList<PersonalSettingsPresenterFactory<?>>>()
        {}).annotatedWith(Names.named(SUPER_USER_PERSONAL_SETTINGS_PRESENTER))
                .toProvider(SuperUserPersonalSettingsSubPresentersProvider.class).in(Singleton.class);
        // Generates the ContextPresenterFactory used to create the container presenter, with the
        // place passed as the @Assisted argument.
        install(new GinFactoryModuleBuilder().implement(PersonalSettingsContainerPresenter.class,
                PersonalSettingsContainerPresenter.class).build(
                new TypeLiteral<ContextPresenterFactory<PersonalSettingsPlace, PersonalSettingsContainerPresenter>>()
                {}));
        install(Gin.bindSingleton(new TypeLiteral<PersonalSettingsService>()
        {}, new TypeLiteral<PersonalSettingsServiceImpl>()
        {}));
    }
}
