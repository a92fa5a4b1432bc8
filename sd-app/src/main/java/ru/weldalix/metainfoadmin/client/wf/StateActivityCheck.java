/*
 * Accepts a StatePlace only when it names a metaclass and a state code that is not empty or only
 * whitespace, for example rejecting a token ending in "@".
 */
package ru.weldalix.metainfoadmin.client.wf;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.activity.ActivityCheck;

/**
 * Проверка Place для {@link StateActivity}
 */
public class StateActivityCheck implements ActivityCheck<StatePlace>
{
    @Override
    public boolean isApplicable(StatePlace place)
    {
        return null != place.getMetaClass() && !StringUtilities.isEmptyTrim(place.getState());
    }
}
