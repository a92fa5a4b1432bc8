/*
 * Base for condition commands that open an input form. Subclasses return the presenter through the
 * injected injector. onExecute sends the given condition to saveActionCondition together with the
 * event action read from the command parameter.
 */
package ru.weldalix.metainfoadmin.client.eventaction.command;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.command.PresenterCommandImpl;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.eventaction.ActionCondition;
import ru.weldalix.metainfoadmin.client.eventaction.EventActionGinjector;

/**
 * Базовый класс для команд, работающих с условиями действий, которые открывают окно ввода данных
 */
public abstract class ActionConditionPresenterCommandBase
        extends PresenterCommandImpl<ActionCondition, ActionCondition, ActionCondition>
{
    /**
     * Source of condition presenters for the subclasses' getPresenter.
     */
    @Inject
    EventActionGinjector injector;

    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    /**
     * Конструктор
     */
    public ActionConditionPresenterCommandBase(ActionConditionCommandParam param)
    {
        super(param);
    }

    @Override
    public void onExecute(ActionCondition value, CallbackDecorator<ActionCondition, ActionCondition> callback)
    {
        // The cast relies on the constructor accepting only ActionConditionCommandParam. cloneIt
        // keeps that type when the parameter is copied.
        metainfoModificationService.saveActionCondition(value, callback, ((ActionConditionCommandParam)param).getEventAction());
    }
}
