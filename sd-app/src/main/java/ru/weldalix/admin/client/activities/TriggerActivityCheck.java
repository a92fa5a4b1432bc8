/*
 * Accepts a trigger place only when its code is non-empty; a place with an empty code is rejected.
 */
package ru.weldalix.admin.client.activities;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.activity.ActivityCheck;
import ru.weldalix.metainfoadmin.client.scheduler.TriggerPlace;

public class TriggerActivityCheck implements ActivityCheck<TriggerPlace>
{

    @Override
    public boolean isApplicable(TriggerPlace place)
    {
        return !StringUtilities.isEmpty(place.getCode());
    }

}
