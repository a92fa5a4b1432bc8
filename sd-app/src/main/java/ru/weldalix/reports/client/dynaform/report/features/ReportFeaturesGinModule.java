/*
 * Installs the parameters feature module and binds ReportFeaturesFactory to its map-based
 * implementation. It also builds an assisted-inject factory for ReportPresenterContextLogic, so
 * callers pass a display and context and get a ReportPresenterContextLogicImpl.
 */
package ru.weldalix.reports.client.dynaform.report.features;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;

import ru.weldalix.reports.client.dynaform.report.ReportDisplay;
import ru.weldalix.reports.client.dynaform.report.ReportDynaContextImpl;
import ru.weldalix.reports.client.dynaform.report.features.parameters.ReportParametersFeatureGinModule;

/**
 * Модуль для поддержки предоставляемых возможностей по работе с отчетами
 */
public class ReportFeaturesGinModule extends AbstractGinModule
{
    /**
     * Фабрика для создания функциональных блоков
     */
    public interface ReportFeatureControllerFactory<T extends ReportFeatureController>
    {
        /**
         * Both arguments are supplied at call time, and the rest of the controller comes from
         * injection.
         */
        T create(ReportDisplay reportDisplay, ReportDynaContextImpl context);
    }

    /**
     * Фабрика для создания отображения контекста отчета
     */
    public interface ReportPresenterContextLogicFactory
    {
        ReportPresenterContextLogic create(ReportDisplay reportContent, ReportDynaContextImpl context);
    }

    @SuppressWarnings("serial")
    @Override
    protected void configure()
    {
        install(new ReportParametersFeatureGinModule());
        bind(ReportFeaturesFactory.class).to(ReportFeaturesFactoryImpl.class);
        // The generated factory returns ReportPresenterContextLogicImpl wherever
        // ReportPresenterContextLogic is requested.
        install(new GinFactoryModuleBuilder().implement(ReportPresenterContextLogic.class,
                ReportPresenterContextLogicImpl.class).build(ReportPresenterContextLogicFactory.class));
    }
}
