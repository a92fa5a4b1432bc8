/*
 * Assisted-injection factory for controllers whose widget comes from a PropertyDelegateCreate. It
 * takes the property code, the context, the create delegate, the behaviour parameters and the
 * extra delegates.
 */
package ru.weldalix.core.client.widgets.properties.container.elements;

import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

public interface PropertyControllerAsyncFactoryInj<T, V extends IsWidget & HasValueOrThrow<T>>
{
    public PropertyController create(String code, PropertyContainerContext context,
        PropertyDelegateCreate<T, V> createDelegate,
        PropertyParametersDescriptor propertyParams,
        PropertyDelegateDescriptor<T, PropertyBase<T, V>> propertyDelegates);
}
