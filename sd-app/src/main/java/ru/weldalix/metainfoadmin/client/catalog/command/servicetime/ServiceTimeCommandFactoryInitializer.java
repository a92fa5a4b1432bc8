/*
 * Registers the service-time editor's command providers with the shared CommandFactory under
 * string codes, so that a button naming one of these codes gets its command built by the matching
 * provider. Injection supplies the factory and all eight providers, and every registration happens
 * once, in the constructor. The Gin module binds this class as an eager singleton, so the
 * registrations exist as soon as the injector is created.
 */
package ru.weldalix.metainfoadmin.client.catalog.command.servicetime;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandFactory.CommandProvider;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.command.CatalogItemCommandParam;

/**
 * Инициализатор фабрики команд редактора графика работы на фронте. Используется для настройки соответствия Command кнопок и factory команд.
 */
public class ServiceTimeCommandFactoryInitializer
{
	/**
	 * The string codes are the only link between buttons and providers, so a code renamed here
	 * must be renamed wherever the button is configured.
	 */
	@Inject
	public ServiceTimeCommandFactoryInitializer
	(
			CommandFactory factory,
			CommandProvider<AddServiceTimeExclusionCommand, CommandParam<DtObject, DtObject>> addExclusionProvider,
			CommandProvider<AddServiceTimeExclusionDateCommand, CommandParam<DtObject,DtObject>> addExclusionDateProvider,
			CommandProvider<AddServiceTimePeriodCommand, CommandParam<DtObject, DtObject>> addPeriodProvider,
			CommandProvider<ApproveServiceTimeCommand, CommandParam<DtObject, DtObject>> approveProvider,
			CommandProvider<CopyServiceTimeCatalogItemCommand, CatalogItemCommandParam<DtObject>> copyProvider,
			CommandProvider<DeleteServiceTimeExclusionCommand, CommandParam<DtObject, DtObject>> deleteEclusionProvider,
			CommandProvider<EditServiceTimeExclusionCommand, CommandParam<DtObject, DtObject>> editEclusionProvider,
			CommandProvider<EditServiceTimePeriodCommand, CommandParam<DtObject, DtObject>> editPeriodProvider
			)
	{
		factory.register("addExclusion", addExclusionProvider);
		factory.register("addExclusionDate", addExclusionDateProvider);
		factory.register("addPeriod", addPeriodProvider);
		factory.register("approve", approveProvider);
		// The copy provider is the only one that takes CatalogItemCommandParam rather than
		// CommandParam<DtObject, DtObject>, so copy buttons must pass a catalog-item parameter.
		factory.register("copyServiceTime", copyProvider);
		factory.register("deleteExclusion", deleteEclusionProvider);
		factory.register("editExclusion", editEclusionProvider);
		factory.register("editPeriod", editPeriodProvider);
	}
}
