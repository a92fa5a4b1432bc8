/*
 * Declares the factory that gives, for a condition type, the creator used to build action
 * conditions; the second argument may be null.
 */
package ru.weldalix.metainfoadmin.client.eventaction;

import javax.annotation.Nullable;

import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.ActionConditionType;

/**
 * Фабрика получения методов создания условий сработки действия
 */
public interface ActionConditionsCreatorFactory
{
    ActionConditionCreator create(ActionConditionType type, @Nullable final ActionCondition ignored);
}
