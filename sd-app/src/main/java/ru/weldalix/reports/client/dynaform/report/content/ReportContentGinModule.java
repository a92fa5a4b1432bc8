/*
 * Binds the report content display to its implementation and installs the toolbar bindings. It
 * also creates the toolbar initializer eagerly.
 */
package ru.weldalix.reports.client.dynaform.report.content;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.reports.client.dynaform.report.content.toolbar.ReportContentToolBarGinModule;

/**
 * Модуль инъекций функциональных компонентов отчета
 * 
 *
 */
public class ReportContentGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Область действий
        install(new ReportContentToolBarGinModule());

        bind(ReportContentDisplay.class).to(ReportContentDisplayImpl.class);
        // An eager singleton is built when the injector is created, so its constructor runs even
        // if nothing injects it.
        bind(ReportContentToolBarInitializer.class).asEagerSingleton();
    }
}
