/*
 * Wires the logo settings screen for GIN: an assisted factory builds presenters from a settings
 * context, messages and resources are shared singletons, and each display request gets a new
 * LogoSettingsDisplayImpl.
 */
package ru.weldalix.metainfoadmin.client.interfaze.logo;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.personalsettings.PersonalSettingsGinModule;

public class LogoSettingsGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        install(new GinFactoryModuleBuilder().implement(LogoSettingsPresenter.class, LogoSettingsPresenter.class)
                .build(new TypeLiteral<PersonalSettingsGinModule.PersonalSettingsPresenterFactory<LogoSettingsPresenter>>()
                {
                }));
        bind(LogoSettingsMessages.class).in(Singleton.class);
        bind(LogoResources.class).in(Singleton.class);
        // Unscoped, so every presenter gets its own view instance.
        bind(LogoSettingsDisplay.class).to(LogoSettingsDisplayImpl.class);
    }
}
