/*
 * Handles custom object-list actions for lists inside a dynamic form. For the "massAction" and
 * "unmassAction" actions, it first tells the advanced list, on its local event bus, to deselect
 * the objects the event carries. It then passes every action on to the base handler.
 */
package ru.weldalix.dynaform.client.content.objectlist.listpresentation.extended.advlist;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import javax.inject.Named;

import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionEvent;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionHandlerCustomListActiveImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.UpdateAdvlistSelectionEvent;

/**
 * Реализация обработчика кастомных действий для динаки
 */
public class ObjectListActionHandlerCustomListActiveDynaImpl extends ObjectListActionHandlerCustomListActiveImpl<DynaContext>
{
    @Inject
    @Named("listLocalEventBus")
    private EventBus localEventBus;

    @Override
    public void onObjectListAction(ObjectListActionEvent event)
    {
        if("massAction".equals(event.getAction()) || "unmassAction".equals(event.getAction()))
        {
            // Fired before the super call, so the selection is updated before the base handling
            // runs.
            localEventBus.fireEvent(new UpdateAdvlistSelectionEvent(false).unSelectObjects(event.getValues()));
        }
        super.onObjectListAction(event);
    }
}
