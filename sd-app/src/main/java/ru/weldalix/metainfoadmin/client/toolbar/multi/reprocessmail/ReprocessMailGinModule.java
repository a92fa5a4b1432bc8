/*
 * Generates the MassReprocessMailPresenterFactory implementation: create supplies the assisted
 * tool context, while the display and event bus come from the injector.
 */
package ru.weldalix.metainfoadmin.client.toolbar.multi.reprocessmail;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;

/**
 * Модуль для {@link MassReprocessMailFormPresenter}
 *
 */
public class ReprocessMailGinModule extends AbstractGinModule
{

	@Override
	protected void configure()
	{
		install(new GinFactoryModuleBuilder().implement(MassReprocessMailFormPresenter.class, MassReprocessMailFormPresenter.class)
				.build(MassReprocessMailPresenterFactory.class));
	}
}
