package ru.weldalix.metainfoadmin.client.timer.forms.creator;

import ru.weldalix.core.client.IInfoPropertiesCreator;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;

/**
 * Получение информации о таймере(название и описание в формах).
 *
 */
public interface TimerConditionInfoCreator extends IInfoPropertiesCreator<TimerDefinition>
{
}
