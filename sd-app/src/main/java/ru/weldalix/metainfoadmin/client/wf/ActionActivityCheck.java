/*
 * Accepts an action place only when it has a metaclass and non-blank state and action codes.
 */
package ru.weldalix.metainfoadmin.client.wf;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.activity.ActivityCheck;

public class ActionActivityCheck implements ActivityCheck<ActionPlace>
{
    @Override
    public boolean isApplicable(ActionPlace place)
    {
        return null != place.getMetaClass() && !StringUtilities.isEmptyTrim(place.getState())
                && !StringUtilities.isEmptyTrim(place.getAction());
    }
}
