package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerAfterBindHandler;

/**
 * Обработчик окончания привязки контейнера свойств формы уровня схемы эскалации.
 */
public interface EscalationSchemeLevelPropertyContainerAfterBindHandler extends PropertyContainerAfterBindHandler
{

}
