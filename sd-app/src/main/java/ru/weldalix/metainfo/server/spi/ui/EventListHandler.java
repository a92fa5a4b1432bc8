/*
 * Security handler for event lists; its constructor hands the superclass the single code
 * EventView.
 */
package ru.weldalix.metainfo.server.spi.ui;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.shared.ui.EventList;

@Component
public class EventListHandler
        extends AbstractSecurityContentHandler<EventList>
{
    public EventListHandler()
    {
        super("EventView");
    }
}
