/*
 * Listener contract for SelectDateEvent; dateSelected receives each dispatched event.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.EventHandler;

public interface SelectDateHandler extends EventHandler
{
    void dateSelected(SelectDateEvent selectDateEvent);
}
