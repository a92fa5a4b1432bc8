/*
 * Factory interface with one method that builds a ScriptActionConditionCreator for a given action
 * condition; ActionConditionCreatorFactoryImpl calls it for script-type conditions.
 */
package ru.weldalix.metainfoadmin.client.eventaction;

import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfoadmin.client.eventaction.form.creator.ScriptActionConditionCreator;

/**
 * Фабрика для создания полей условий действий
 *
 */
public interface ActionConditionCreatorFactoryInj
{
    ScriptActionConditionCreator getScriptConditionCreator(ActionCondition actionCondition);
}
