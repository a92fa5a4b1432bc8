package ru.weldalix.metainfoadmin.client.escalation.schemes.forms;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerAfterBindHandler;

/** 
 * Обработчики onAfterBind для схемы эскалации
 */
public interface EscalationSchemePropertyContainerAfterBindHandler extends PropertyContainerAfterBindHandler
{

}
