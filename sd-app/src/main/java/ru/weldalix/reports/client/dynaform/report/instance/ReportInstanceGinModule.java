/*
 * Gin bindings for the report instance screen: installs the button module and binds
 * ReportInstanceDisplay to ReportInstanceDisplayImpl.
 */
package ru.weldalix.reports.client.dynaform.report.instance;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.reports.client.dynaform.report.instance.buttons.ReportInstanceButtonsGinModule;

public class ReportInstanceGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        install(new ReportInstanceButtonsGinModule());
        bind(ReportInstanceDisplay.class).to(ReportInstanceDisplayImpl.class);
    }
}
