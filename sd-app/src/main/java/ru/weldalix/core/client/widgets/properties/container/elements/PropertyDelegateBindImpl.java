/*
 * Bind delegate that does nothing but report success with null, so the controller goes straight on
 * to its bind callback.
 */
package ru.weldalix.core.client.widgets.properties.container.elements;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

public class PropertyDelegateBindImpl<T, P extends HasProperties.Property<T>> implements PropertyDelegateBind<T, P>
{
	@Override
	public void bindProperty(PropertyContainerContext context, P property, AsyncCallback<Void> callback)
	{
		callback.onSuccess(null);
	}
}
