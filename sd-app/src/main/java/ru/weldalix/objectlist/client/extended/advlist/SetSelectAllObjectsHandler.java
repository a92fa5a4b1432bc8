/*
 * Listener contract that receives each SetSelectAllObjectsEvent through onSelectAllObjects.
 */
package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.event.shared.EventHandler;

public interface SetSelectAllObjectsHandler extends EventHandler
{

    void onSelectAllObjects(SetSelectAllObjectsEvent event);
}
