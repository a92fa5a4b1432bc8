/*
 * Binds the save-format registry to its implementation with no scope, so each injection gets a
 * fresh registry holding its own formats.
 */
package ru.weldalix.reports.client.dynaform.format;

import com.google.gwt.inject.client.AbstractGinModule;

/**
 * Конфигуратор Gin для форматов отчетов
 */
public class FormatsGinModule extends AbstractGinModule
{
	@Override
	protected void configure()
	{
		bind(SaveFormatsRegistry.class).to(SaveFormatsRegistryImpl.class);
	}
}
