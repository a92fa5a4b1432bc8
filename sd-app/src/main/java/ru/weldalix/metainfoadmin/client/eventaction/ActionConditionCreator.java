package ru.weldalix.metainfoadmin.client.eventaction;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.IFormPropertiesCreator;
import ru.weldalix.core.client.IInfoPropertiesCreator;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;

/**
 * Создатель полей формы и карточки условия действия
 *
 */
public interface ActionConditionCreator extends IFormPropertiesCreator, IInfoPropertiesCreator<ActionCondition>
{
    /**
     * Условие действия
     */
    ActionCondition getCondition();

    /**
     * Произвольные свойства условия
     */
    IProperties getConditionProperties();
}
