/*
 * Registers an assisted-inject factory so
 * AdvlistSettingsListSectionPresenterFactory.create(context) builds an
 * AdvlistSettingsListSectionController. The given context fills the @Assisted constructor
 * parameter, and the other arguments come from the injector.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.sections;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;

import ru.weldalix.core.client.mvp.Presenter;

/**
 * <p>
 * Внедряет зависимости контроллера для секции таблицы настроек
 * </p>
 * 
 */
public class AdvlistSettingsListSectionGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        install(new GinFactoryModuleBuilder().implement(Presenter.class,
                AdvlistSettingsListSectionController.class).build(
                AdvlistSettingsListSectionPresenterFactory.class));
    }
}
