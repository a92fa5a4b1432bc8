/*
 * Callback receiving the Place a tree should expand to.
 */
package ru.weldalix.metainfo.client.events;

import com.google.gwt.event.shared.EventHandler;

public interface ExpandTreeEventHandler extends EventHandler
{
    void onNeedExpand(ExpandTreeEvent event);
}
