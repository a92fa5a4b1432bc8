/*
 * Registers one assisted-inject factory for each of the add, edit and run configuration dialog
 * presenters.
 */
package ru.weldalix.advimport.client.admin.config.presenters;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

/**
 * Модуль для внедрения зависимостей модуля загрузки конфгураций импорта.
 * 
 */
public class AdvImportConfigPresentersGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // The anonymous TypeLiteral subclass keeps the generic factory type that erasure would
        // otherwise lose; create's two arguments fill the presenter's @Assisted parameters and the
        // injector supplies the rest.
        install(new GinFactoryModuleBuilder()
            .build(new TypeLiteral<AdvImportConfigPresenterFactory<AddConfigurationPresenter>>()
            {
            }));
        install(new GinFactoryModuleBuilder()
            .build(new TypeLiteral<AdvImportConfigPresenterFactory<EditConfigurationPresenter>>()
            {
            }));
        install(new GinFactoryModuleBuilder()
            .build(new TypeLiteral<AdvImportConfigPresenterFactory<RunConfigurationPresenter>>()
            {
            }));
    }
}
