/*
 * Assisted-injection factory for a text box bind delegate with the given maximum length.
 */
package ru.weldalix.core.client.widgets.properties.container.elements;

import ru.weldalix.core.client.widgets.properties.TextBoxProperty;

public interface PropertyDelegateBindTextBoxFactory
{
	PropertyDelegateBind<String, TextBoxProperty> create(int maxLength);
}
