/*
 * Wires the report parameters view. It installs the per-parameter module, binds the display
 * interface to its UiBinder implementation, supplies the named tool panel, and generates
 * ReportParametersPresenterFactory. That factory creates a presenter with an assisted
 * ReportDynaContextImpl while its other fields come from the injector.
 */
package ru.weldalix.reports.client.dynaform.report.parameters;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.Singleton;
import com.google.inject.name.Names;

import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.reports.client.dynaform.report.ReportDynaContextImpl;
import ru.weldalix.reports.client.dynaform.report.parameters.parameter.ReportParameterGinModule;

public class ReportParametersGinModule extends AbstractGinModule {

    @SuppressWarnings("TypeMayBeWeakened")
    public interface ReportParametersPresenterFactory {
        ReportParametersPresenter create(ReportDynaContextImpl context);
    }

    @Override
    protected void configure() {
        install(new ReportParameterGinModule());

        bind(ReportParametersDisplay.class).to(ReportParametersDisplayImpl.class);

        // Singleton scope means the provider builds the ToolPanel once, and every injection of the
        // parametersToolPanel name in this injector receives that same instance.
        bind(ToolPanel.class).annotatedWith(Names.named("parametersToolPanel")).
                toProvider(ReportParametersToolPanelProvider.class).
                in(Singleton.class);

        install(new GinFactoryModuleBuilder().
                implement(
                        ReportParametersPresenter.class,
                        ReportParametersPresenter.class).
                build(ReportParametersPresenterFactory.class));
    }
}
