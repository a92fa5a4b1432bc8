/*
 * Picks a field creator for an action condition by its type. A null type throws
 * IllegalArgumentException, the script type is handed to the injected factory together with the
 * condition, and any other type gets null, which callers must handle.
 */
package ru.weldalix.metainfoadmin.client.eventaction;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfo.shared.eventaction.ActionConditionType;

/**
 *
 *  Менеджер фабрик создания полей условий действий
 *
 */
public class ActionConditionCreatorFactoryImpl implements ActionConditionsCreatorFactory
{
    @Inject
    ActionConditionCreatorFactoryInj factory;

    @Override
    public ActionConditionCreator create(ActionConditionType type, ActionCondition condition)
    {
        if (null == type)
        {
            throw new IllegalArgumentException("Action condition type is null");
        }

        // Script is the only type with a creator; adding a type needs a branch here and a method
        // on the injected factory.
        if (ActionConditionType.SCRIPT.equals(type))
        {
            return factory.getScriptConditionCreator(condition);
        }
        else
        {
            return null;
        }
    }
}
