/*
 * Bind delegate for text box properties that caps input length at the value given to its factory
 * and then completes binding at once.
 */
package ru.weldalix.core.client.widgets.properties.container.elements;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

public class PropertyDelegateBindTextBoxImpl extends PropertyDelegateBindImpl<String, TextBoxProperty>
{
	private final int maxTextLength;

	@Inject
	public PropertyDelegateBindTextBoxImpl(@Assisted int maxTextLength)
	{
		this.maxTextLength = maxTextLength;
	}

	@Override
	public void bindProperty(PropertyContainerContext context, TextBoxProperty property, AsyncCallback<Void> callback)
	{
		// The limit is applied before success is reported, so the controller's bind callback
		// already sees the capped text box.
		property.setMaxLength(maxTextLength);
		callback.onSuccess(null);
	}
}
