/*
 * Assisted-injection factory that builds the mass reprocessing form for a given toolbar tool
 * context, generated by ReprocessMailGinModule.
 */
package ru.weldalix.metainfoadmin.client.toolbar.multi.reprocessmail;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;

/**
 * Фабрика создания {@link MassReprocessMailFormPresenter}
 *
 */
public interface MassReprocessMailPresenterFactory
{
	MassReprocessMailFormPresenter create(ActionToolContext context);
}
