package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBind;

/**
 * Интерфейс метода привязки значений свойствам атрибута.
 *
 * @param <P> Тип свойства
 * @param <T> тип значения которое будет входить в контекст свойств
 * @param <F> тип формы, с которой работает делегат.
 */
public interface AttributeFormPropertyDelegateBind<F extends ObjectForm, T, P extends HasProperties.Property<T>> extends PropertyDelegateBind<T, P>
{
}
