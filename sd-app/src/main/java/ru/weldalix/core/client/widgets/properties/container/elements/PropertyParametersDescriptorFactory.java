/*
 * Supplies the display parameters registered for a property code on a given form type.
 */
package ru.weldalix.core.client.widgets.properties.container.elements;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;

public interface PropertyParametersDescriptorFactory<T, F extends ObjectForm>
{
	PropertyParametersDescriptor create(String code);
}
