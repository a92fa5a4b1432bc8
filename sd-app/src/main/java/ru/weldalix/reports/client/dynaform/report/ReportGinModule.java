/*
 * Groups the report page's injection bindings by installing five sub-modules: instance, content,
 * save, features and parameters. The module binds nothing directly.
 */
package ru.weldalix.reports.client.dynaform.report;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.reports.client.dynaform.report.content.ReportContentGinModule;
import ru.weldalix.reports.client.dynaform.report.features.ReportFeaturesGinModule;
import ru.weldalix.reports.client.dynaform.report.instance.ReportInstanceGinModule;
import ru.weldalix.reports.client.dynaform.report.parameters.ReportParametersGinModule;
import ru.weldalix.reports.client.dynaform.report.save.SaveReportGinModule;

/**
 * Модуль инъекций для работы со страницей с отчетом
 * 
 *
 */
public class ReportGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Each install merges that module's bindings into one injector, so a type bound in two of
        // them makes injector creation fail.
        install(new ReportInstanceGinModule());
        install(new ReportContentGinModule());
        install(new SaveReportGinModule());
        install(new ReportFeaturesGinModule());
        install(new ReportParametersGinModule());
    }
}
