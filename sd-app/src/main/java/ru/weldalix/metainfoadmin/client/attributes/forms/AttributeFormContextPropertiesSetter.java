package ru.weldalix.metainfoadmin.client.attributes.forms;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

/**
 * Интерфейс для установки свойств в зависимости от типа аттрибута
 */
public interface AttributeFormContextPropertiesSetter<F extends ObjectForm>
{
    /**
     * Sets the context values derived from the attribute type and flags in the property values.
     */
    void setContextProperties(PropertyContainerContext context);
}
