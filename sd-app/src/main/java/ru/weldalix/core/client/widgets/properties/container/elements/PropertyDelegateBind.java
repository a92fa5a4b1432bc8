package ru.weldalix.core.client.widgets.properties.container.elements;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

/**
 * Делегат для <code>PropertyController#bind</code>
 * 
 * 
 * @param <T>
 *            - тип значения свойства
 * @param <P>
 *            - тип свойства с которым работаем и которое будет добавлено на панель
 */
public interface PropertyDelegateBind<T, P extends HasProperties.Property<T>>
{
	/**
	 * Implementations must call the callback; binding does not continue until they do.
	 */
	void bindProperty(PropertyContainerContext context, P property, AsyncCallback<Void> callback);
}
