/*
 * GIN configuration for the responsibility transfer page. It binds the page and matrix display
 * interfaces to their widget implementations and installs generated factories for the matrix and
 * team presenter provider interfaces, so that code injecting those providers gets presenters built
 * by the injector.
 */
package ru.weldalix.metainfoadmin.client.wf.responsibility;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

/**
 * Модуль GIN страницы правил передачи ответственности
 */
public class ResponsibilityGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        bind(ResponsibilityTransferDisplay.class).to(ResponsibilityTransferDisplayImpl.class);
        bind(ResponsibilityTransferMatrixDisplay.class).to(ResponsibilityTransferMatrixDisplayImpl.class);

        // GinFactoryModuleBuilder generates an implementation of the given factory interface, and
        // the type literal fixes its generic parameter to the concrete presenter class.
        install(new GinFactoryModuleBuilder().build(
                new TypeLiteral<ResponsibilityTransferMatrixPresenterProvider<ResponsibilityTransferMatrixPresenter>>()
                {
                }));
        install(new GinFactoryModuleBuilder().build(
                new TypeLiteral<ResponsibilityTransferTeamPresenterProvider<ResponsibilityTransferTeamPresenter>>()
                {
                }));
    }
}
