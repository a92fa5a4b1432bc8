/*
 * Gin module for the reports dynaform client that installs the common, formats, list, report and
 * template modules.
 */
package ru.weldalix.reports.client.dynaform;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.reports.client.common.ReportsCommonGinModule;
import ru.weldalix.reports.client.dynaform.format.FormatsGinModule;
import ru.weldalix.reports.client.dynaform.list.ReportsListGinModule;
import ru.weldalix.reports.client.dynaform.report.ReportGinModule;
import ru.weldalix.reports.client.dynaform.template.ReportTemplateGinModule;

/**
 * Инжектор-конфигуратор
 */
public class ReportsDynaGinModule extends AbstractGinModule
{
	@Override
	protected void configure()
	{
		install(new ReportsCommonGinModule());
        install(new FormatsGinModule());
        install(new ReportsListGinModule());
        install(new ReportGinModule());
        install(new ReportTemplateGinModule());

		// Bound as an eager singleton so Gin creates it at injector startup and runs its @Inject
		// method, registering the toolbar handlers without any consumer requesting it.
		bind(ReportsUserInitializer.class).asEagerSingleton();
	}
}
