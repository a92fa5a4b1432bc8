/*
 * Binds the row-mode factory so that create(context) builds an
 * AdvlistSettingsListRowModeController, passing the context as its assisted argument and injecting
 * the remaining dependencies.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.rowmode;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;

import ru.weldalix.core.client.mvp.Presenter;

public class AdvlistSettingsListRowModeGinModule extends AbstractGinModule
{

    @Override
    protected void configure()
    {
        install(new GinFactoryModuleBuilder()//
            .implement(Presenter.class, AdvlistSettingsListRowModeController.class)//
            .build(AdvlistSettingsListRowModeControllerFactory.class));
    }
}
