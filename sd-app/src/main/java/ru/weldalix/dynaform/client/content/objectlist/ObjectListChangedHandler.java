/*
 * Callback interface to which ObjectListChangedEvent dispatches when fired.
 */
package ru.weldalix.dynaform.client.content.objectlist;

import com.google.gwt.event.shared.EventHandler;

public interface ObjectListChangedHandler extends EventHandler
{

    void onObjectListChanged(ObjectListChangedEvent e);

}
