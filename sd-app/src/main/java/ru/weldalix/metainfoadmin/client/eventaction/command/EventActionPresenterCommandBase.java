/*
 * Base for event-action commands that open a form. Subclasses return the presenter, and onExecute
 * hands the value straight to the callback. The command makes no service call, so the caller
 * receives whatever value reaches onExecute.
 */
package ru.weldalix.metainfoadmin.client.eventaction.command;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.PresenterCommandImpl;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfoadmin.client.MGinjector;

/**
 * Базовый класс для команд действий, которые открывают окно ввода данных
 */
public abstract class EventActionPresenterCommandBase
        extends PresenterCommandImpl<EventAction, EventAction, EventAction>
{
    /**
     * Source of form presenters for subclasses, for example addEventActionFormPresenter.
     */
    @Inject
    protected MGinjector injector;

    /**
     * Конструктор
     */
    public EventActionPresenterCommandBase(CommandParam<EventAction, EventAction> param)
    {
        super(param);
    }

    @Override
    public void onExecute(EventAction value, CallbackDecorator<EventAction, EventAction> callback)
    {
        callback.onSuccess(value);
    }
}
