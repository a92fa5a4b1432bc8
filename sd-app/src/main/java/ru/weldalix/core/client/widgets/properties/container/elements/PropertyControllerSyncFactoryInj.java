/*
 * Factory contract that builds a property controller from a code, the container context, display
 * parameters and delegates, matching the controllers' assisted constructor arguments.
 */
package ru.weldalix.core.client.widgets.properties.container.elements;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

public interface PropertyControllerSyncFactoryInj<T, P extends HasProperties.Property<T>>
{
	PropertyController create(String code, PropertyContainerContext context,
			PropertyParametersDescriptor propertyParams, PropertyDelegateDescriptor<T, P> propertyDelegates);
}
