package ru.weldalix.metainfoadmin.client.attributes.forms;

import ru.weldalix.core.client.events.ApplyFormHandler;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;

/**
 * Обработчик события нажатия на применение формы
 */
public interface AttributeFormApplyHandler<F extends ObjectForm> extends ApplyFormHandler
{
}
