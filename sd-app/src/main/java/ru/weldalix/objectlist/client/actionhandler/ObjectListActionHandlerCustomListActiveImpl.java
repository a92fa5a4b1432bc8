package ru.weldalix.objectlist.client.actionhandler;

import javax.inject.Inject;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.objectlist.client.ListGlobalContext;

/**
 * Обработчик действий над объектами произвольного списка: действия такого списка обрабатывает
 * владелец списка, поэтому событие передается в родительскую шину событий списка.
 *
 * @param <R> контекст, в котором отображается список
 */
public class ObjectListActionHandlerCustomListActiveImpl<R extends Context> implements ObjectListActionHandler
{
    @Inject
    private ListGlobalContext listContext;

    @Override
    public void onObjectListAction(ObjectListActionEvent event)
    {
        // A new event with the same values and action goes to the parent bus, so the owner of the
        // list handles the action, not the list itself.
        listContext.getParentEventBus().fireEvent(new ObjectListActionEvent(event.getValues(), event.getAction()));
    }
}
