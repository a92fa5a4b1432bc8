/*
 * This is the callback for ObjectListActionEvent: dispatch calls its one method with the event.
 */
package ru.weldalix.objectlist.client.actionhandler;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик действий над объектами списка
 */
public interface ObjectListActionHandler extends EventHandler
{
    void onObjectListAction(ObjectListActionEvent event);
}
