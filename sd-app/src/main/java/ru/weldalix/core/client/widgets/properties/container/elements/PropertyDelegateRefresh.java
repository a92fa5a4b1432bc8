package ru.weldalix.core.client.widgets.properties.container.elements;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

/**
 * Делегат для {@link PropertyController#refresh()}
 * 
 * @param <T>
 *            - тип значения свойства
 * @param <P>
 *            - тип свойства с которым работаем и которое будет добавлено на панель
 */
public interface PropertyDelegateRefresh<T, P extends HasProperties.Property<T>>
{
	/**
	 * The callback result decides visibility: true shows the property, false hides it.
	 */
	void refreshProperty(PropertyContainerContext context, P property, AsyncCallback<Boolean> callback);
}
