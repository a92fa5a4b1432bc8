package ru.weldalix.metainfoadmin.client.attributes.forms;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerAfterBindHandler;

/**
 * Обработчик, вызываемый после связывания формы с конкретным объектом.
 */
public interface AttributeFormAfterBindHandler<F extends ObjectForm> extends PropertyContainerAfterBindHandler
{
}
