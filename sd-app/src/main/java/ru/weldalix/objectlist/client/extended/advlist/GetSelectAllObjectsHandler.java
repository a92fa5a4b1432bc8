package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.event.shared.EventHandler;

/**
 * Слушатель события получения значения "выбрать все" для действия
 */
public interface GetSelectAllObjectsHandler extends EventHandler
{
    /**
     * Handler that sets the "select all" value on the event.
     */
    void onGetSelectAllObjects(GetSelectAllObjectsEvent event);
}
