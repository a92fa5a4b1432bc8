/*
 * Gin configuration for the report template package; it only installs the module for the
 * template's forms.
 */
package ru.weldalix.reports.client.dynaform.template;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.reports.client.dynaform.template.forms.ReportTemplateFormsGinModule;

public class ReportTemplateGinModule extends AbstractGinModule
{
	@Override
	protected void configure()
	{
		install(new ReportTemplateFormsGinModule());
	}
}
