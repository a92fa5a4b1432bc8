/*
 * Registers an assisted-inject factory that builds TabHeaderSettingsPresenter through the
 * PersonalSettingsPresenterFactory interface. The caller passes the @Assisted
 * PersonalSettingsContext, while the display and the event bus are injected.
 */
package ru.weldalix.metainfoadmin.client.interfaze.tabheader;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.personalsettings.PersonalSettingsGinModule;

/**
 * Gin module for Tab header settings.
 */
public class TabHeaderSettingsGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        install(new GinFactoryModuleBuilder()
                .implement(TabHeaderSettingsPresenter.class, TabHeaderSettingsPresenter.class)
                .build(new TypeLiteral<PersonalSettingsGinModule.PersonalSettingsPresenterFactory<TabHeaderSettingsPresenter>>()
                {
                }));
    }
}
