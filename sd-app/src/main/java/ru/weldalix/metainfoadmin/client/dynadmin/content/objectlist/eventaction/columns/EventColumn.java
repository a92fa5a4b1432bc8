/*
 * Column that shows each event action's event type as localized text, taken from the constants map
 * by the enum constant's name.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.columns;

import javax.inject.Inject;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventType;

public class EventColumn extends EventActionTextColumn
{
    /**
     * Конструктор
     */
    @Inject
    public EventColumn()
    {
        getCell().ensureDebugId("event");
    }
    
    @Override
    public String getValue(DtObject dto)
    { 
        EventAction eventAction = dto.getProperty("original"); 
        EventType eventType = eventAction.getEvent().getEventType();
        // A missing event type shows an error message instead of reaching name() on null.
        if (null == eventType)
            return messages.eventTypeError();
        return eventActionConstants.eventTypes().get(eventType.name());
    }
}
