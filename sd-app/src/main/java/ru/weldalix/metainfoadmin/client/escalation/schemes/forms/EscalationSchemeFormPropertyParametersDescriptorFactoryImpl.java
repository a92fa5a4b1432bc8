/*
 * Describes each of the four scheme fields for the property container: its caption and further
 * display parameters, under the same codes that the controller factory registers.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.forms;

import com.google.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyParametersDescriptorFactoryImpl;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;
import ru.weldalix.metainfoadmin.client.attributes.AttributesMessages;

/**
 * Фабрика описаний пропперт для формы добавления/редактирования эскалации.
 */
public class EscalationSchemeFormPropertyParametersDescriptorFactoryImpl<F extends ObjectForm> extends
        PropertyParametersDescriptorFactoryImpl<EscalationScheme, F>
{
    /** Простые сообщения */
    @Inject
    CommonMessages messages;

    /** Сообщения про эник */
    @Inject
    EventActionMessages eventActionMessages;

    /** Сообщения для таймеров */
    @Inject
    AttributesMessages attrMessages;

    @Override
    protected void build()
    {
        // Title, target objects and timer get true as the third argument and description gets
        // false, which matches the three fields that carry not-empty validators.
        register("title", messages.title(), true, "title", 0, true, true);
        register("description", messages.description(), false, "description", 1, true, true);
        register("targetObjects", messages.objects(), true, "targetObjects", 2, true, true);
        register("targetTimer", attrMessages.timerDefinition(), true, "timer", 3, true, true);
    }
}
