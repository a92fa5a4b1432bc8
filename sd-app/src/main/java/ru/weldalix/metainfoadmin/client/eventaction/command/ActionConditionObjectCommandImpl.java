/*
 * Narrows the generic object command to action conditions. Its constructor only accepts
 * ActionConditionCommandParam, so subclasses can rely on the parameter carrying the owning event
 * action.
 */
package ru.weldalix.metainfoadmin.client.eventaction.command;

import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.ObjectCommandImpl;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;

/**
 * Базовый класс для команд, работающих с условиями действий
 */
public abstract class ActionConditionObjectCommandImpl
        extends ObjectCommandImpl<ActionCondition, ActionCondition>
{
    /**
     * Конструктор
     */
    public ActionConditionObjectCommandImpl(ActionConditionCommandParam param, Dialogs dialogs)
    {
        super(param, dialogs);
    }
}
