/*
 * Binding the tab selector only turns on the empty option and reports success at once; its options
 * are loaded later by the tab refresh delegate.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.properties;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.properties.SingleSelectProperty;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindImpl;
import ru.weldalix.core.shared.navigationsettings.Reference;

@Singleton
public class ReferenceValueTabBindDelegateImpl extends PropertyDelegateBindImpl<Reference, SingleSelectProperty<Reference>>
{
	@Override
	public void bindProperty(PropertyContainerContext context, SingleSelectProperty<Reference> property, AsyncCallback<Void> callback)
	{
		property.getValueWidget().setHasEmptyOption(true);
		callback.onSuccess(null);
	}
}
