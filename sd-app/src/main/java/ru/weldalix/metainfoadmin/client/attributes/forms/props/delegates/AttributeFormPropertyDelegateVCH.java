package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateVCH;

/**
 * Интерфейс работы при смене свойства.
 *
 * @param <F> тип формы, с которой работает делегат.
 */
public interface AttributeFormPropertyDelegateVCH<F extends ObjectForm> extends PropertyDelegateVCH
{

}
