/*
 * Sets up injection for the parameters feature. It builds an assisted factory that creates
 * ReportParametersControllerImpl whenever a ReportParametersController is requested, with the
 * display and context supplied as assisted arguments. It also installs EventActionHandler bindings
 * for the rebuild and reset events.
 */
package ru.weldalix.reports.client.dynaform.report.features.parameters;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.content.toolbar.ActionHandlerGinModule;
import ru.weldalix.core.client.content.toolbar.actions.EventActionHandler;
import ru.weldalix.reports.client.dynaform.report.features.ReportFeaturesGinModule;
import ru.weldalix.reports.client.dynaform.report.features.parameters.events.RebuildParametersEvent;
import ru.weldalix.reports.client.dynaform.report.features.parameters.events.ResetParametersEvent;

public class ReportParametersFeatureGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // The empty anonymous TypeLiteral subclass keeps the generic factory type, which a plain
        // class literal would erase.
        install(new GinFactoryModuleBuilder().implement(ReportParametersController.class, ReportParametersControllerImpl.class)
                .build(new TypeLiteral<ReportFeaturesGinModule.ReportFeatureControllerFactory<ReportParametersController>>()
                {
                }));
        // Each event type needs its own ActionHandlerGinModule, keyed by its own generic
        // EventActionHandler type.
        install(new ActionHandlerGinModule(new TypeLiteral<EventActionHandler<RebuildParametersEvent>>()
        {
        }));
        install(new ActionHandlerGinModule(new TypeLiteral<EventActionHandler<ResetParametersEvent>>()
        {
        }));
    }
}
