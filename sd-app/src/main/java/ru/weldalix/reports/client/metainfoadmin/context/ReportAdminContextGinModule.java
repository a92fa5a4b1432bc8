package ru.weldalix.reports.client.metainfoadmin.context;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;

import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.reports.client.common.ReportContext;

/**
 * Гин модуль для контекста кастомных отчетов 
 */
public class ReportAdminContextGinModule extends AbstractGinModule
{

    @Override
    protected void configure()
    {
        // Binds ReportContext to ReportAdminContextImpl through an assisted factory, so each
        // create call builds a new context around the given parent UIContext while the other
        // constructor arguments come from injection.
        install(new GinFactoryModuleBuilder().implement(ReportContext.class, ReportAdminContextImpl.class)
                .build(ReportContentContextFactory.class));
    }

    /**
     * Фабрика для создания контекста кастомных отчетов в админке
     */
    public interface ReportContentContextFactory
    {
        /**
         * Метод для создания контекста отчетов в админке
         *
         * @param parentContext - родительский контекст
         * @return контекст создаваемого отчета
         */
        ReportContext create(UIContext parentContext);
    }
}
