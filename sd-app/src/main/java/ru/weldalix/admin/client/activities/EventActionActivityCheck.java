/*
 * Accepts an event action place if it carries either a non-empty code or an event action object
 * that is already attached. Only a place lacking both is rejected.
 */
package ru.weldalix.admin.client.activities;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.activity.ActivityCheck;
import ru.weldalix.metainfoadmin.client.eventaction.EventActionPlace;

/**
 * Проверка применимости активности для действия по событию.
 */
public class EventActionActivityCheck implements ActivityCheck<EventActionPlace>
{
    @Override
    public boolean isApplicable(EventActionPlace place)
    {
        return !StringUtilities.isEmpty(place.getCode()) || null != place.getEventAction();
    }

}
