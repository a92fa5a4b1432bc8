/*
 * Callback contract that AddClassMetainfoEvent.dispatch invokes with the event holding the added
 * metaclass.
 */
package ru.weldalix.metainfo.client;

import com.google.gwt.event.shared.EventHandler;

public interface AddClassMetainfoHandler extends EventHandler
{
    void onAddClassMetainfo(AddClassMetainfoEvent event);
}
