/*
 * Combines two property controller factories for attribute forms. One is a synchronous factory for
 * plain properties, and the other is an aggregated factory that resolves choice properties such as
 * the attribute target.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactory;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactorySelectorImpl;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика для контроллеров свойств для формы для аттрибута. Ключ - свойство, значение контроллер для этого свойства
 * 
 *
 */
public class AttributeFormPropertyControllerFactorySelectorImpl<F extends ObjectForm> extends PropertyControllerFactorySelectorImpl<Attribute, F> {

	private final PropertyControllerFactory<Attribute, F> aggregatedFactory;
	private final PropertyControllerFactory<Attribute, F> syncPropsFactory;

	/**
	 * Конструктор
	 * 
	 * @param syncPropsFactory
	 *            фабрика для синхронных свойств
	 */
	@Inject
	public AttributeFormPropertyControllerFactorySelectorImpl(AttributeFormPropertyControllerFactorySyncImpl<F> syncPropsFactory,
			AttributeFormAggregatedFactoryFactory<F> aggregatedFactoryFactory)
	{
		this.syncPropsFactory = syncPropsFactory;
		// The aggregated factory is given this selector as the factory it delegates to, so the
		// concrete properties chosen by its selectors are requested back from this selector.
		this.aggregatedFactory = aggregatedFactoryFactory.create(this);
	}

	@Override
	protected void build() {
		register(this.syncPropsFactory);
		register(this.aggregatedFactory);
	}
	
}
