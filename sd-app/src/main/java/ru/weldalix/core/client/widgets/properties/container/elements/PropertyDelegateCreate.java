/*
 * Delegate contract for creating a value widget asynchronously: the widget, which holds a value of
 * type T, is delivered through the callback.
 */
package ru.weldalix.core.client.widgets.properties.container.elements;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

public interface PropertyDelegateCreate<T, V extends HasValueOrThrow<T>>
{
	void createWidget(PropertyContainerContext context, AsyncCallback<V> callback);
}
